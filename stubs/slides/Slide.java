// Stand-in for the intro-slides library (not available here): only what this app calls.
package slides;

import android.view.View;

public class Slide {
    private final CharSequence title;
    private final CharSequence description;
    private final int image;
    private final int background;
    private final boolean scrollable;
    private final CharSequence buttonLabel;
    private final View.OnClickListener buttonClickListener;

    private Slide(Builder b) {
        title = b.title;
        description = b.description;
        image = b.image;
        background = b.background;
        scrollable = b.scrollable;
        buttonLabel = b.buttonLabel;
        buttonClickListener = b.buttonClickListener;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public int getBackground() {
        return background;
    }

    public CharSequence getButtonLabel() {
        return buttonLabel;
    }

    public View.OnClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence description;
        private int image;
        private int background;
        private boolean scrollable;
        private CharSequence buttonLabel;
        private View.OnClickListener buttonClickListener;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder image(int drawableRes) {
            this.image = drawableRes;
            return this;
        }

        public Builder background(int colorRes) {
            this.background = colorRes;
            return this;
        }

        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public Builder buttonLabel(CharSequence buttonLabel) {
            this.buttonLabel = buttonLabel;
            return this;
        }

        public Builder buttonClickListener(View.OnClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        public Slide build() {
            return new Slide(this);
        }
    }
}

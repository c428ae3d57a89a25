// Stand-in for the intro-slides library (not available here): only what this app calls.
package intro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import slides.Slide;

public class BaseIntroActivity extends AppCompatActivity {
    private final List<Slide> slides = new ArrayList<>();
    private SlideNavigation navigation = new SlideNavigation() {
        @Override
        public boolean canGoBackward(int currentPosition) {
            return true;
        }

        @Override
        public boolean canGoForward(int currentPosition) {
            return true;
        }
    };
    private ViewPager pager;
    private Button backButton;
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(slides.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        root.addView(pager, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = pager.getCurrentItem();
                if (navigation.canGoBackward(current) && current > 0) {
                    pager.setCurrentItem(current - 1);
                }
            }
        });
        Button nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = pager.getCurrentItem();
                if (navigation.canGoForward(current)) {
                    if (current >= slides.size() - 1) {
                        finish();
                    } else {
                        nextSlide();
                    }
                }
            }
        });
        bottom.addView(backButton);
        bottom.addView(nextButton);
        root.addView(bottom, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private View createPage(Slide slide) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        if (slide.getBackground() != 0) {
            page.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
        }
        if (slide.getImage() != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(slide.getImage());
            page.addView(image);
        }
        TextView title = new TextView(this);
        title.setText(slide.getTitle());
        title.setTextColor(Color.WHITE);
        page.addView(title);
        TextView description = new TextView(this);
        description.setText(slide.getDescription());
        description.setTextColor(Color.WHITE);
        page.addView(description);
        if (slide.getButtonLabel() != null) {
            Button button = new Button(this);
            button.setText(slide.getButtonLabel());
            button.setOnClickListener(slide.getButtonClickListener());
            page.addView(button);
        }
        return page;
    }

    public void setSlideNavigation(SlideNavigation navigation) {
        this.navigation = navigation;
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
    }

    public void nextSlide() {
        int current = pager.getCurrentItem();
        if (current < slides.size() - 1) {
            pager.setCurrentItem(current + 1);
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public List<Slide> getSlides() {
        return slides;
    }
}

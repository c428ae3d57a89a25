// Stand-in for the intro-slides library (not available here): only what this app calls.
package intro;

public interface SlideNavigation {
    boolean canGoBackward(int currentPosition);

    boolean canGoForward(int currentPosition);
}

package com.welvivik.motorcade.framework.base;

/**
 * Title bar fragment that is asked first when back is pressed in a {@link CanbackTitleBarActivity}.
 */
public class CanbackTitleBarFragment extends TitlebarFragment {

    /**
     * @return true when the fragment handled back itself, false to let the activity go back.
     */
    public boolean onFragmentPressedBack() {
        return false;
    }
}

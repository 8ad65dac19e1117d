/*
 * Shows the name of the current page from a list between previous and next buttons, and keeps
 * stepping through the list while a button is held. Each touch-down steps once and starts a
 * repeating message on _navigationHandler. Release removes the message and calls
 * navigate(NAVIGATION_CURR), which gives the OnPageChangedListener the index reached and redraws.
 * _currentPage and _pageNames are shared by the touch listeners, the handler and the display code.
 * setPageNames and then showNavBar must run before the bar can draw, since updateDisplay reads the
 * name at _currentPage.
 */
package com.brivovex.mobile.android.fantasy.bts.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.LinkedList;
import java.util.List;

public class NavigationBarView extends FrameLayout {
    private static final String TAG = NavigationBarView.class.getSimpleName();
    /**
     * Navigation types for navigate; the message codes below reuse the numbers 0 and 1 with other
     * meanings, and the handler maps each code to its type.
     */
    private static final int NAVIGATION_CURR = 0;
    private static final int NAVIGATION_CONTINUOUS_NEXT = 1;
    private static final int NAVIGATION_CONTINUOUS_PREVIOUS = 2;
    private static final int MESSAGE_CONTINUOUS_PREVIOUS = 0;
    private static final int MESSAGE_CONTINUOUS_NEXT = 1;
    /**
     * Delays in milliseconds: before the first repeat, between repeats, and between repeats once
     * _counter exceeds 7.
     */
    private static final long NAVIGATION_DELAY_INITIAL = 300;
    private static final long NAVIGATION_DELAY_CONTINUOUS = 225;
    private static final long NAVIGATION_DELAY_CONTINUOUS_FAST = 150;

    private List<String> _pageNames;

    private ImageButton _previousButton;
    private ImageButton _nextButton;
    private TextView _pageLabel;
    /**
     * Zero-based index into _pageNames; incrementCurrentPage and decrementCurrentPage keep it
     * within the list.
     */
    private int _currentPage = 0;

    private OnPageChangedListener _listener;
    private boolean _isReady;
    /**
     * Repeats run since the current press; reset to 0 on release.
     */
    private long _counter;

    /**
     * Auto-repeat while a button is held. The first repeat comes 300 ms after the press, then one
     * every 225 ms. From the ninth repeat on, _counter exceeds 7 and the interval drops to 150 ms.
     * Each message re-posts itself until ACTION_UP or ACTION_CANCEL removes it, even when the step fails at either
     * end.
     */
    private Handler _navigationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long delay = NAVIGATION_DELAY_CONTINUOUS;
            if (_counter > 7) {
                delay = NAVIGATION_DELAY_CONTINUOUS_FAST;
            }
            LogHelper.d(TAG, "loading message in :" + delay);
            if (msg.what == MESSAGE_CONTINUOUS_PREVIOUS) {
                navigate(NAVIGATION_CONTINUOUS_PREVIOUS);
                sendEmptyMessageDelayed(MESSAGE_CONTINUOUS_PREVIOUS, delay);
            } else if (MESSAGE_CONTINUOUS_NEXT == msg.what) {
                navigate(NAVIGATION_CONTINUOUS_NEXT);
                sendEmptyMessageDelayed(MESSAGE_CONTINUOUS_NEXT, delay);
            }
            _counter ++;
        }
    };

    public void setOnPageChangeListener(OnPageChangedListener listener) {
        _listener = listener;
    }

    public OnPageChangedListener getOnPageChangeListener() {
        return _listener;
    }

    /**
     * Stores the list itself and leaves _currentPage unchanged; updateDisplay reads
     * _pageNames.get(_currentPage), so the list must reach that index.
     */
    public void setPageNames(List<String> pageNames) {
        _pageNames = pageNames;
    }

    public List<String> getPageNames() {
        return _pageNames;
    }

    public NavigationBarView(Context context) {
        this(context, null);
    }


    /**
     * _pageNames starts empty, so showNavBar before setPageNames throws IndexOutOfBoundsException.
     * Inflation must come before initializeReferences, whose lookups need the inflated children.
     */
    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _pageNames = new LinkedList<>();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_navigation_bar, this);

        _isReady = false;
        initializeReferences();

        _previousButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Steps once at once, then schedules the repeat. Returning true keeps the matching
                // ACTION_UP coming to this listener. Actions other than down, up and cancel return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _isReady = false;
                    // The teal colour marks the button as held until release restores its
                    // drawable.
                    _previousButton.setBackgroundResource(R.color.ListSelector_teal);
                    navigate(NAVIGATION_CONTINUOUS_PREVIOUS);
                    _navigationHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUOUS_PREVIOUS, NAVIGATION_DELAY_INITIAL);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    _isReady = true;
                    _counter = 0;
                    // Removing the message ends the repeat; navigate(NAVIGATION_CURR) then reports
                    // the page reached and redraws.
                    _navigationHandler.removeMessages(MESSAGE_CONTINUOUS_PREVIOUS);
                    navigate(NAVIGATION_CURR);
                    _previousButton.setBackgroundResource(R.drawable.date_navigation_bar_views_background);
                    return true;
                }
                return false;
            }
        });

        // Same press-and-hold behaviour as the previous button, moving forward with
        // MESSAGE_CONTINUOUS_NEXT.
        _nextButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _isReady = false;
                    _nextButton.setBackgroundResource(R.color.ListSelector_teal);
                    navigate(NAVIGATION_CONTINUOUS_NEXT);
                    _navigationHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUOUS_NEXT, NAVIGATION_DELAY_INITIAL);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    _isReady = true;
                    _counter = 0;
                    _navigationHandler.removeMessages(MESSAGE_CONTINUOUS_NEXT);
                    navigate(NAVIGATION_CURR);
                    _nextButton.setBackgroundResource(R.drawable.date_navigation_bar_views_background);
                    return true;
                }
                return false;
            }
        });

    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Init view to display the current page.
     */
    public void showNavBar() {
        updateDisplay();
    }

    private void firePageChangingEvent() {
        if (_listener != null) {
        }
    }

    /**
     * Passes the zero-based index, not the page name.
     */
    private void firePageChangeEvent() {
        if (_listener != null) {
            _listener.onPageChanged(_currentPage);
        }
    }

    private void initializeReferences() {
        _previousButton = (ImageButton) findViewById(R.id.NavigationBarView_previousButton);
        _nextButton = (ImageButton) findViewById(R.id.NavigationBarView_nextButton);
        _pageLabel = (TextView) findViewById(R.id.NavigationBarView_pageLabel);
    }

    /**
     * Navigates either the previous or next page
     * @param navigationType NAVIGATION_CONTINUOUS_PREVIOUS or NAVIGATION_CONTINUOUS_NEXT
     *                        navigates to the previous or the next page respectively;
     *                        NAVIGATION_CURR shows the current page in view
     */
    public void navigate(int navigationType) throws IllegalArgumentException {

        // An unknown type falls to default, stays unsuccessful and is only logged, with no redraw.
        boolean wasNavigationSuccessful = false;
        switch (navigationType) {
            case NAVIGATION_CURR :
                wasNavigationSuccessful = true;
                break;
            case NAVIGATION_CONTINUOUS_NEXT:
                wasNavigationSuccessful = incrementCurrentPage();
                break;
            case NAVIGATION_CONTINUOUS_PREVIOUS:
                wasNavigationSuccessful = decrementCurrentPage();
                break;
            default:
                break;
        }
        // Only NAVIGATION_CURR reaches firePageChangeEvent, so the listener hears the page when
        // the button is released rather than at each step.
        if (wasNavigationSuccessful) {
            if ((navigationType != NAVIGATION_CONTINUOUS_NEXT) && (navigationType != NAVIGATION_CONTINUOUS_PREVIOUS)) 
            {
            	firePageChangeEvent();
            } 
            else 
            {
            	//Navigating with the next and prev buttons
            	firePageChangingEvent();
            }
            updateDisplay();
        }
        else
        {
        	// Reached when a step hits either end, so holding a button at the end logs once per
        	// repeat.
        	LogHelper.e(TAG, "Failed to change page");
        }
    }

    /**
     * Update the label and buttons for the current page
     */
    private void updateDisplay() {
        // Throws when _pageNames has fewer than _currentPage + 1 entries. INVISIBLE rather than
        // GONE keeps the buttons' space, so the label does not move. For example, with 3 pages,
        // index 0 hides previous and index 2 hides next.
        _pageLabel.setText(_pageNames.get(_currentPage));
        if (_currentPage + 1 >= _pageNames.size()) {
            _nextButton.setVisibility(View.INVISIBLE);
        } else {
            _nextButton.setVisibility(View.VISIBLE);
        }

        if (_currentPage <= 0) {
            _previousButton.setVisibility(View.INVISIBLE);
        } else {
            _previousButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean incrementCurrentPage() {
        int numberOfPages = _pageNames.size();
        // With 3 pages, index 2 returns false and stays at 2, while index 1 moves to 2.
        if (_currentPage + 1 >= numberOfPages) {
            return false;
        } else {
            _currentPage++;
            return true;
        }
    }

    private boolean decrementCurrentPage() {
        int numberOfPages = _pageNames.size();
        // At index 0 this returns false and changes nothing.
        if (_currentPage <= 0) {
            return false;
        } else {
            _currentPage--;
            return true;
        }
    }


    /**
     * Receives the zero-based index of the page shown after release or after
     * navigate(NAVIGATION_CURR).
     */
    public interface OnPageChangedListener {
        public void onPageChanged(int currentPage);
    }

}

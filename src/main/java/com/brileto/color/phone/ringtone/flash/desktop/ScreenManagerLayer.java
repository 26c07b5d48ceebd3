/*
 * While the workspace is in edit mode, this overlay sits on one workspace page and shows that
 * page's controls. updateState reads the page's screen id, whether the page is empty, the
 * configured home screen id and the home-hidden flag, and from them picks one of five states, each
 * with its own mix of thumbnail and add button. The resulting screenId and code are cached and
 * later read by onClick and onLongClick, so enterEditMode must run before clicks mean anything.
 * exitEditMode hides both views and turns clicks off again, and refresh recomputes the state for
 * the current edit session.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

public class ScreenManagerLayer extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The value updateState chooses; the two HOME variants are only kept when the screen id equals
     * the configured home id and the home is not hidden.
     */
    public enum State {
        /**
         * Normal screen.
         */
        NORMAL,
        /**
         * Home screen.
         */
        NORMAL_HOME,
        /**
         * Empty screen.
         */
        EMPTY,
        /**
         * Empty home screen.
         */
        EMPTY_HOME,
        /**
         * "Add screen" screen.
         */
        ADD
    }

    private Launcher launcher;
    private boolean inEditMode;

    private ImageView thumbnailView;
    private ImageView addButton;

    /**
     * Null until updateState first runs in edit mode; onClick reads it to tell a blank home screen
     * apart.
     */
    private State code;
    /**
     * Cached by updateState and left unchanged by exitEditMode; it stays 0 until the first update,
     * so isDefaultScreen compares against 0 before then.
     */
    private long screenId;

    public ScreenManagerLayer(Context context) {
        this(context, null);
    }

    public ScreenManagerLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenManagerLayer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        launcher = Launcher.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both child views share this listener, so onClick tells them apart by view id.
        thumbnailView = (ImageView) ViewUtils.findView(this, R.id.b2b);
        thumbnailView.setOnClickListener(this);

        addButton = (ImageView) ViewUtils.findView(this, R.id.b2c);
        addButton.setOnClickListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);

        // setOnClickListener and setOnLongClickListener switch clickability on, so these calls
        // must come after them to keep the layer inert outside edit mode.
        setLongClickable(false);
        setClickable(false);
    }

    public void enterEditMode() {
        inEditMode = true;
        // The state is computed before clicks are enabled, so a click never sees a stale screenId
        // or code.
        updateState();

        setClickable(true);
        setLongClickable(true);
    }

    /**
     * Does nothing outside edit mode, so refresh while not editing leaves the views as they are.
     */
    private void updateState() {
        if (inEditMode) {
            // Requires the parent to be a CellLayout; any other parent makes this cast throw.
            final CellLayout page = (CellLayout) getParent();

            screenId = launcher.getWorkspace().getScreenIdForPage(page);

            // -401 is the id of the trailing "add screen" page.
            if (screenId == -401L) {
                code = State.ADD;
            } else {
                if (page.isEmpty()) {
                    // For example, an empty page whose screen id matches the home id becomes
                    // EMPTY_HOME, and the same page with items becomes NORMAL_HOME.
                    code = isDefaultScreen() ? State.EMPTY_HOME : State.EMPTY;
                } else {
                    code = isDefaultScreen() ? State.NORMAL_HOME : State.NORMAL;
                }
            }

            // When the home is hidden, the home screen is not marked.
            if (AppConfig.isHomeHidden()) {
                if (code == State.EMPTY_HOME) {
                    code = State.EMPTY;
                }

                if (code == State.NORMAL_HOME) {
                    code = State.NORMAL;
                }
            }

            // EMPTY is the only state that shows both views, so the delete path of the add button
            // is reachable only on a non-home empty page or on the trailing add page.
            switch (code) {
                case NORMAL:
                    // Show the thumbnail and hide the add button.
                    thumbnailView.setVisibility(VISIBLE);
                    addButton.setVisibility(GONE);

                    thumbnailView.setImageResource(R.drawable.ado);
                    break;

                case NORMAL_HOME:
                    // Show the thumbnail and hide the add button.
                    thumbnailView.setVisibility(VISIBLE);
                    addButton.setVisibility(GONE);

                    // Show the home tip.
                    thumbnailView.setImageResource(R.drawable.adp);
                    break;

                case EMPTY_HOME:
                    // Show the thumbnail and hide the add button.
                    thumbnailView.setVisibility(VISIBLE);
                    addButton.setVisibility(GONE);

                    // Show the home tip.
                    thumbnailView.setImageResource(R.drawable.adp);
                    break;

                case EMPTY:
                    // Show the thumbnail and the add button.
                    thumbnailView.setVisibility(VISIBLE);
                    addButton.setVisibility(VISIBLE);

                    addButton.setImageResource(R.drawable.qj);
                    thumbnailView.setImageResource(R.drawable.ado);
                    break;

                case ADD:
                    // Show the add button and hide the thumbnail.
                    thumbnailView.setVisibility(GONE);
                    addButton.setVisibility(VISIBLE);

                    addButton.setImageResource(R.drawable.qk);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * code and screenId keep their last values here, and the next enterEditMode recomputes them.
     */
    public void exitEditMode() {
        inEditMode = false;

        thumbnailView.setVisibility(GONE);
        addButton.setVisibility(GONE);

        setClickable(false);
        setLongClickable(false);
    }

    public boolean isDefaultScreen() {
        return AppConfig.getHomeScreenId() == screenId;
    }

    public void refresh() {
        updateState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b2a:
                if (screenId != -401L) {
                    launcher.onClick(this);
                }
                break;

            case R.id.b2b:
                // Acts only if this page is not already home, or if the home is hidden; it then
                // makes this page home and closes drag mode and editing.
                if (!isDefaultScreen() || AppConfig.isHomeHidden()) {
                    AppConfig.setHomeScreenId(screenId);

                    Workspace workspace = launcher.getWorkspace();
                    workspace.endDragMode();
                    workspace.finishEditing();

                    // The page index is zero-based, so the label is one more; index 2 logs
                    // "Screen_3".
                    String screenName =
                            String.valueOf(launcher.getWorkspace().getPageIndexById(
                                    screenId, false) + 1);

                    Analytics.logEvent("Menu_ScreenManager_Home_Clicked",
                            "type", "Screen_" + screenName);

                    // code is the state from the last updateState, not one derived from the home
                    // id just written.
                    if (code == State.EMPTY_HOME) {
                        Analytics.logEvent("Menu_ScreenManager_BlankScreen_Home_Clicked");
                    }
                }
                break;

            case R.id.b2c:
                // On the trailing add page the button appends a screen; otherwise it deletes this
                // screen, passing a source tag that names this handler.
                if (screenId == -401L) {
                    Analytics.logEvent("Menu_ScreenManager_NewScreen_Clicked");

                    launcher.getWorkspace().addNewScreen();
                } else {
                    Analytics.logEvent("Menu_ScreenManager_DeleteScreen_Clicked");

                    final String source = "ScreenManagerLayer#onClick";
                    launcher.getWorkspace().deleteScreen(screenId, true, source);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Stays false unless the long click is forwarded, so an unhandled long press is not
        // consumed.
        boolean handled = false;

        ViewParent parent = getParent();

        // Pass the long click on to the page when it is the current one.
        if (parent instanceof CellLayout && screenId != -401L) {
            Workspace workspace = launcher.getWorkspace();

            // Only the page currently shown forwards the long press, and it forwards the parent
            // page rather than this overlay.
            if (workspace.getCurrentPage() == workspace.getPageForScreenId(screenId, false)) {
                launcher.onLongClick((View) parent);
                handled = true;
            }
        }

        return handled;
    }
}

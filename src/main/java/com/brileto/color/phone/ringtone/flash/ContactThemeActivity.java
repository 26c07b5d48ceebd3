/*
 * Base screen that lists contacts in a vertical RecyclerView, sorted by name sort key and grouped
 * under section headers, and hands them to a subclass once the user confirms. On creation it asks
 * for READ_CONTACTS, and the permission callback loads contacts through ContactRepository and
 * calls setContacts, which builds the adapter and decoration. Both the confirm button and the
 * overlay_all_permission_grant event lead to onContactsConfirmed. Subclasses set up the button and
 * action bar through the two ready hooks. A bottom action bar slides in and out, and the back
 * button and title move with it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.call.activity.RequestPermissionsActivity;
import com.vertical.color.phone.activity.ContactsSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ContactThemeActivity extends BaseActivity4 implements EventListener {

    private ContactThemeAdapter adapter;
    private RecyclerView recyclerView;
    private TextView actionBarOption;
    private SectionHeaderDecoration decoration;
    protected PercentFrameLayout bottomLayout;
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.5f);
    private Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Button confirmButton;
    /**
     * Holds every contact passed to setContacts, in sorted order. The adapter and decoration share
     * this list, and onContactsConfirmed receives it.
     */
    private List<ContactItem> selectedItems = new ArrayList<>();
    private RequestPermissionsActivity.PermissionFlow permissionFlow;
    /**
     * Pixel offsets for adapter padding and section decoration. footerOffset is also how far the
     * bottom bar drops when hidden.
     */
    private int headerOffset, footerOffset;
    /**
     * Starts true. animateBottom only animates when the requested state differs from this.
     */
    private boolean bottomVisible = true;
    private List<View> slideViews = new ArrayList<>(2);
    /**
     * Negative, so as a translationX it moves the back button and title left while the bottom bar
     * is shown.
     */
    private int slideOffset = -DisplayUtils.dpToPx(56f);
    protected RelativeLayout rootView;

    /**
     * Starts ContactsSelectActivity with the theme and its list position as extras under these two
     * keys.
     */
    public static void launch(Context context, ContactTheme theme, int themeIndex) {
        Intent selectIntent = new Intent(context, ContactsSelectActivity.class);
        selectIntent.putExtra("contact_theme", theme);
        selectIntent.putExtra("contact_theme_position", themeIndex);
        context.startActivity(selectIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both offsets are read up front because setContacts and animateBottom use them later.
        footerOffset = getResources().getDimensionPixelOffset(R.dimen.acb_phone_contact_item_footer_offset);
        headerOffset = getResources().getDimensionPixelOffset(R.dimen.acb_phone_contact_item_header_offset);
        setContentView(R.layout.acb_phone_activity_contacts);
        // permissionFlow must be set before checkContactsPermission, which calls onRequested on it
        // when it asks for the permission.
        permissionFlow = AppComponent.getComponent().getPermissions().getPermissionFlow();
        checkContactsPermission();
        View backButton = findViewById(R.id.nav_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText(R.string.acb_phone_contact_theme);
        rootView = (RelativeLayout) findViewById(R.id.contacts_root_view);
        // These are the views animateBottom slides sideways.
        slideViews.add(backButton);
        slideViews.add(navTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new ContactItemAnimator(accelerateInterpolator));
        int sectionHeaderMargin = getResources().getDimensionPixelSize(R.dimen.acb_phone_recycler_section_header_Margin);
        // The section header margin goes on the start side, which is the right edge in
        // right-to-left layouts.
        if (DisplayUtils.isRtl()) {
            recyclerView.setPadding(0, 0, sectionHeaderMargin, 0);
        } else {
            recyclerView.setPadding(sectionHeaderMargin, 0, 0, 0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bottomLayout = (PercentFrameLayout) findViewById(R.id.bottom_action_layout);
        confirmButton = (Button) findViewById(R.id.contact_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponent.getComponent().onConfirmClicked();
                // Without READ_CONTACTS the tap opens the permission screen instead, so the list
                // is only handed over when the permission is present.
                if (!PermissionUtils.hasContactsPermission(ContactThemeActivity.this)) {
                    RequestPermissionsActivity.start(ContactThemeActivity.this, RequestPermissionsActivity.PermissionType.ContactsSet);
                } else {
                    onContactsConfirmed(selectedItems);
                }
            }
        });
        // Paired with the unsubscribe in onDestroy. onEvent confirms the current list when this
        // event arrives.
        EventBus.subscribe("overlay_all_permission_grant", this);
        // This view must be found before setContacts can run, since updateEmptyView changes its
        // visibility.
        actionBarOption = (TextView) findViewById(R.id.action_bar_op);
        onConfirmButtonReady(confirmButton);
        onActionBarReady(actionBarOption);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
        // 422 is the request code sent by checkContactsPermission. An empty grantResults array, as
        // on a cancelled request, falls to the denied branch.
        if (requestCode == 422) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Contacts load asynchronously. The list is shown and the flow is told of the
                // grant inside the callback, while the permission event below fires at once.
                ContactRepository.getInstance().loadContacts(new Runnable() {
                    @Override
                    public void run() {
                        setContacts(ContactRepository.getInstance().getContacts(false));
                        permissionFlow.onGranted(RequestPermissionsActivity.RequestSource.Dialog);
                    }
                });
                AppComponent.getComponent().getPermissions().getPermissionEvents().onGranted();
            } else {
                AppComponent.getComponent().getPermissions().getPermissionEvents().onDenied();
            }
        }
    }

    @Override
    public void onEvent(String type, EventData2 data) {
        if ("overlay_all_permission_grant".equals(type)) {
            onContactsConfirmed(selectedItems);
        }
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public ContactThemeAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebuilds the whole list on each call: it re-sorts into selectedItems, creates a new
     * decoration and adapter, and attaches both. It must run after onCreate, since it touches
     * actionBarOption and confirmButton.
     */
    public void setContacts(List<ContactItem> contacts) {
        updateEmptyView(contacts.isEmpty());
        //sort contacts
        selectedItems.clear();
        selectedItems.addAll(contacts);
        // Orders contacts by the sort key derived from each name, compared through ContactUtils.
        Collections.sort(selectedItems, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem lhs, ContactItem rhs) {
                final String lSortKey = ContactUtils.getSortKey(lhs.getName());
                final String rSortKey = ContactUtils.getSortKey(rhs.getName());
                return ContactUtils.compareSortKeys(lSortKey, rSortKey);
            }
        });
        decoration = new SectionHeaderDecoration(getResources(), selectedItems);
        decoration.setTopOffset(headerOffset);
        decoration.setBottomOffset(footerOffset);
        adapter = new ContactThemeAdapter(getLayoutInflater(), selectedItems, R.layout.acb_phone_recycler_contact_row);
        adapter.setSelectionListener(new ContactThemeAdapter.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                // Confirm is enabled only while at least one contact is selected. A count of 0
                // disables it.
                boolean enable = count > 0;
                confirmButton.setEnabled(enable);
            }
        });
        adapter.setTopPadding(headerOffset);
        adapter.setBottomPadding(footerOffset);
        adapter.setBasePadding(getResources().getDimensionPixelOffset(R.dimen.acb_phone_contact_item_height));
        // Multi-select subclasses get the adapter's compact mode.
        adapter.setCompactMode(isMultiSelect());
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * An empty list shows the empty view and hides the action bar option, and any other list does
     * the reverse.
     */
    protected void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            actionBarOption.setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            actionBarOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses return true to put the adapter into compact mode.
     */
    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Animated toggle. setBottomVisible below jumps to the state without animation.
     */
    public void toggleBottom() {
        animateBottom(!bottomVisible, true);
    }

    public void setBottomVisible(boolean visible) {
        animateBottom(visible, false);
    }

    /**
     * Adapter selectability always follows the requested state, even when the bar is already
     * there. The animations run only on a real change, and with animate false the duration is 0,
     * so views jump to the end state. When visible, the bar sits at 0 and the back button and
     * title are shifted by slideOffset. When hidden, the bar drops by footerOffset and they return
     * to 0.
     */
    protected void animateBottom(boolean visible, boolean animate) {
        if (adapter != null) {
            adapter.setSelectable(visible);
        }
        if (bottomVisible != visible) {
            bottomVisible = visible;
            bottomLayout.animate().translationY(visible ? 0 : footerOffset)
                    .setDuration(animate ? 300 : 0)
                    .setInterpolator(visible ? overshootInterpolator : accelerateInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clickability changes only when the animation ends, so a hiding bar
                            // stays tappable while it slides.
                            confirmButton.setClickable(visible);
                        }
                    }).start();
            for (View view : slideViews) {
                view.animate().translationX(visible ? slideOffset : 0)
                        .setDuration(animate ? 300 : 0)
                        .setInterpolator(visible ? accelerateInterpolator : overshootInterpolator).start();
            }
        }
    }

    /**
     * Called once near the end of onCreate with the confirm button, whose click listener is
     * already attached.
     */
    protected abstract void onConfirmButtonReady(Button confirmButton);

    /**
     * Called right after onConfirmButtonReady with the action bar option view.
     */
    protected abstract void onActionBarReady(TextView actionBarOption);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Selections held in the shared repository are cleared when this screen is destroyed.
        ContactRepository.getInstance().clearSelections();
        EventBus.unsubscribe(this);
    }

    /**
     * Does nothing until setContacts has built the decoration. The adapter is rebound only when
     * setHeaderText reports a change.
     */
    public void filter(String prefix) {
        if (decoration != null && decoration.setHeaderText(prefix)) {
            adapter.notifyDataSetChanged();
        }
    }

    private void checkContactsPermission() {
        int result = PermissionHelper.checkSelfPermission(this, "android.permission.READ_CONTACTS");
        // Asks only when the check result is neither granted nor -2.
        if (result != PackageManager.PERMISSION_GRANTED && result != -2) {
            PermissionHelper.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS"},
                    422);
            permissionFlow.onRequested();
        }
    }

    /**
     * Receives the sorted list built by setContacts, either from the confirm button or from the
     * overlay permission event.
     */
    protected abstract void onContactsConfirmed(List<ContactItem> selectedItems);
}

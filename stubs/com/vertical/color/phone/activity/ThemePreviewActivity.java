// Stand-in for com.vertical.color.phone.activity.ThemePreviewActivity of the colour call screen
// library (not in the first commit): full preview of one call-screen theme with "Apply" (the theme
// for every call) and "Set for contacts" (the theme for chosen contacts). The app's call-flash item
// listener (ListenerHolder) hears the theme picked for the preview and the theme applied, each with
// where the preview was opened from.
package com.vertical.color.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.call.views.InCallActionView;
import com.bravoria.call.views.ThemePreviewWindow;
import com.brileto.color.phone.ringtone.flash.AppComponent;
import com.brileto.color.phone.ringtone.flash.ContactTheme;
import com.brileto.color.phone.ringtone.flash.ContactThemeActivity;
import com.brileto.color.phone.ringtone.flash.ItemListener;
import com.brileto.color.phone.ringtone.flash.ListenerHolder;
import com.brileto.color.phone.ringtone.flash.R;

public class ThemePreviewActivity extends Activity {
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_FROM = "from";

    private ContactTheme theme;

    public static void start(Context context, ContactTheme theme, String from) {
        Intent intent = new Intent(context, ThemePreviewActivity.class);
        intent.putExtra(EXTRA_THEME, theme);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = (ContactTheme) getIntent().getSerializableExtra(EXTRA_THEME);
        if (theme == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        ThemePreviewWindow window = new ThemePreviewWindow(this);
        window.setPreviewType(ThemePreviewWindow.PreviewType.CALL);
        window.setPreview(theme);
        root.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.theme_name);
        title.setText(theme.getTitle());
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(20);
        bottom.addView(title);
        InCallActionView actions = new InCallActionView(this);
        actions.setTheme(theme);
        bottom.addView(actions);
        Button apply = new Button(this);
        apply.setId(R.id.theme_apply);
        apply.setText("Apply");
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                theme.switchTheme();
                AppComponent.ClickListener l = AppComponent.getListManager().getClickListener();
                if (l != null) {
                    l.onUsedFromDetail();
                    l.onSetSuccess("all");
                }
                ItemListener items = ListenerHolder.getInstance().getListener();
                if (items != null) {
                    items.onItemChanged(getIntent().getStringExtra(EXTRA_FROM));
                }
                Toast.makeText(ThemePreviewActivity.this, "Applied", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        bottom.addView(apply);
        Button contacts = new Button(this);
        contacts.setId(R.id.theme_set_contacts);
        contacts.setText("Set for contacts");
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponent.ClickListener l = AppComponent.getListManager().getClickListener();
                if (l != null) {
                    l.onDetailContactIconClicked();
                }
                int index = -1;
                for (int i = 0; i < ContactTheme.getAllThemes().size(); i++) {
                    if (ContactTheme.getAllThemes().get(i).getId() == theme.getId()) {
                        index = i;
                    }
                }
                ContactThemeActivity.launch(ThemePreviewActivity.this, theme, index);
            }
        });
        bottom.addView(contacts);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        setContentView(root);
        AppComponent.ClickListener l = AppComponent.getListManager().getClickListener();
        if (l != null) {
            l.onViewShown(getIntent().getStringExtra(EXTRA_FROM));
        }
        ItemListener items = ListenerHolder.getInstance().getListener();
        if (items != null) {
            items.onItemSelected(getIntent().getStringExtra(EXTRA_FROM));
        }
    }
}

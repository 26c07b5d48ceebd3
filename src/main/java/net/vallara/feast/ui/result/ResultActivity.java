package net.vallara.feast.ui.result;

import android.app.Activity;

/**
 * Feast's result screen, registered with the Feast screens by FeastManager.init; nothing in the
 * app opens it.
 */
public class ResultActivity extends Activity {
}

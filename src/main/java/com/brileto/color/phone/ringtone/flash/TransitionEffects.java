/*
 * Builds the transition effect named by the "transition.effect" preference, falling back to a
 * default name read from RemoteConfig. getEffectName reads the same preference with the same
 * default, so it reports the name createEffect works from, and isCubeEffect builds on it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class TransitionEffects {


    public static TransitionEffect createEffect(Launcher launcher) {

        TransitionEffect effect;

        Context context = AppContext.context;

        PreferenceStore preferences = PreferenceStore.getInstance(context);
        String name = getDefaultEffectName();
        String key = "transition.effect";
        // The case strings are the effects' toString values, as with PageEffect or WaveEffect, so
        // a name and the effect it builds stay in step.
        switch (preferences.getString(key, name)) {
            case "Classic":
                effect = new ClassicEffect(launcher);
                break;
            case "Cube":
                effect = new CubeEffect(launcher);
                break;
            case "Roll":
                effect = new RollEffect(launcher);
                break;
            case "Rotation":
                effect = new RotationEffect(launcher);
                break;
            case "Stack":
                effect = new StackEffect(launcher);
                break;
            case "Windmill":
                effect = new WindmillEffect(launcher);
                break;
            case "Flip":
                effect = new FlipTransitionEffect(launcher);
                break;
            case "Page":
                effect = new PageEffect(launcher);
                break;
            case "Wave":
                // Wave is built in mode 0, the variant with the 0.5 amplitude and edge pivots, not
                // the mode 1 that the one-argument constructor picks.
                effect = new WaveEffect(launcher, 0);
                break;
            case "Bounce":
                effect = new BounceTransitionEffect(launcher);
                break;
            case "Extrusion":
                effect = new ExtrusionEffect(launcher);
                break;
            case "Shrink":
                effect = new ShrinkEffect(launcher);
                break;
            default:
                // Reached for an unrecognised name. Comparing with the default also ends the
                // recursion: once the key is removed, getString returns the default, so a second
                // miss lands in this branch.
                if (name.equals(preferences.getString(key, name))) {
                    // The default name itself is unknown: use the built-in default effect
                    effect = new ShrinkEffect(launcher);
                    break;
                }
                // Unknown stored effect: fall back to the default one and retry
                preferences.remove(key);
                // Example: a stored "Spin" is removed, and the retry reads the remote default. If
                // that default is unknown too, the retry builds Shrink.
                effect = createEffect(launcher);
                break;
        }
        return effect;
    }

    public static String getEffectName() {
        Context context = AppContext.context;
        PreferenceStore preferences = PreferenceStore.getInstance(context);
        return preferences.getString("transition.effect", getDefaultEffectName());
    }

    private static String getDefaultEffectName() {
        return RemoteConfig.getString("Shrink",
                "Application", "VariantSpecific", "DefaultTransitionEffect");
    }

    /**
     * Compares the stored or default name, not the effect instance in use.
     */
    public static boolean isCubeEffect() {
        return getEffectName().equals("Cube");
    }

}

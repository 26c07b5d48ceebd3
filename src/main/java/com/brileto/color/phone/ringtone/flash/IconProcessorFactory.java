/*
 * Maps a theme's iconProcessor code to a processor built on that theme's resources. A null config
 * or an unlisted code yields null.
 */
package com.brileto.color.phone.ringtone.flash;

public class IconProcessorFactory {
    public static IconProcessor create(ThemeConfig themeConfig) {
        IconProcessor processor = null;
        if (themeConfig != null) {
            switch (themeConfig.iconProcessor) {
                // Codes 1 and 2 both crop edges, with 2 dropping the effect layer. Code 3 leaves
                // icons untouched, 4 shrinks them, and 5 crops a fixed central area.
                case 5:
                    processor = new InsetIconEffect(themeConfig.getThemeResources(AppContextHolder2.getContext()),
                            "icon_bg", "icon_bg_effect");
                    break;
                case 1:
                    processor = new EdgeCropIconEffect(themeConfig.getThemeResources(AppContextHolder2.getContext()),
                            "icon_bg", "icon_bg_effect");
                    break;
                case 2:
                    processor = new EdgeCropIconEffect(themeConfig.getThemeResources(AppContextHolder2.getContext()),
                            "icon_bg", null);
                    break;
                case 4:
                    processor = new ScaledIconEffect(themeConfig.getThemeResources(AppContextHolder2.getContext()),
                            "icon_bg", "icon_bg_effect");
                    break;
                case 3:
                    processor = new NoOpIconProcessor();
                    break;
            }
        }
        return processor;
    }
}

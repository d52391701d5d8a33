/*
 * Both flags are read once when the class first loads; a later change to the saved preference is
 * not seen until isProduction is assigned again.
 */
package unnamed;

/**
 * Runtime environment switch: the saved production/staging choice, and whether the switch is
 * offered (debug builds only).
 */
public class EnvConfig {
    public static boolean isProduction = AppPreferences.getInstance().isProductionEnv();
    public static boolean showEnvSwitch = AppConfig.IS_DEBUG;
}

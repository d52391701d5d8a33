// Stand-in for easypermissions 1.x (pub.devrel.easypermissions.AfterPermissionGranted): marks the method
// that EasyPermissions.onRequestPermissionsResult runs again once request code value() is fully granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}

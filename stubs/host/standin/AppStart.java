/*
 * The start: the stand-in server, then the app launched in Robolectric as a phone's launcher
 * does, with a location fix. It follows the app to the first screen that waits for the user,
 * printing what each screen shows and saving its picture under target/screens/.
 * Run: mvn -q test -Dtest=AppStart (settings: standin.data, standin.port, standin.latency, standin.latitude, standin.longitude).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;


import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.fromSettings().start().useAsProxy();
		System.out.println("stand-in server on 127.0.0.1:" + server.port());
		Context app = RuntimeEnvironment.getApplication();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(System.getProperty("standin.latitude", "39.9147")));
		fix.setLongitude(Double.parseDouble(System.getProperty("standin.longitude", "116.4040")));
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		while (screen != null) {
			Activity next = Host.next(screen, 5000);
			System.out.println(Host.describe(screen));
			File png = Host.snapshot(screen, new File("target/screens/" + screen.getClass().getSimpleName() + ".png"));
			System.out.println("picture: " + png.getPath() + (next == null ? "  (waits for the user)" : "") + "\n");
			screen = next;
		}
		server.stop();
	}
}

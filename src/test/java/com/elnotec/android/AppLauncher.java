/*
 * Runs as one Robolectric test that prints instead of asserting: it starts the stub server first,
 * then gives the application's requested service one start command, then sets up the manifest's
 * launcher activity and walks its content views depth first through print.
 */
package com.elnotec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotec.android.sync.AppLinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as its host: the API server from stubs/, the
 * application and the service it asks for, then the launcher activity of the manifest, and prints
 * what the first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Calling TestApi.server() also sets elnotec.api.host for the app.
		System.out.println("API server: " + TestApi.server().getApiHost());
		Application application = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + application.getClass().getName());

		// Robolectric records a service start instead of running it, so the service is built and
		// started here; null means the application asked for none.
		Intent serviceIntent = shadowOf(application).getNextStartedService();
		if (serviceIntent != null) {
			Robolectric.buildService(AppLinkService.class, serviceIntent).create().startCommand(0, 1);
			System.out.println("Service started: " + serviceIntent.getComponent().getClassName());
		}

		Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		// The launcher is loaded by name, so whatever Activity subclass the manifest names is
		// used; a class that is not an Activity fails with ClassCastException.
		Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/**
	 * Views without an id, and the content frame itself, print nothing, but their children are
	 * still visited one level deeper, two spaces per level.
	 */
	private static void print(View view, String indent) {
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			StringBuilder line = new StringBuilder(indent).append(view.getResources().getResourceEntryName(view.getId()));
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				line.append(": \"").append(textView.getText()).append('"');
				// The hint is added only when the field is empty, which is when the screen shows
				// it.
				if (textView.getText().length() == 0 && textView.getHint() != null) {
					line.append(" (hint \"").append(textView.getHint()).append("\")");
				}
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

package com.gartevia.findmeadoctor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: runs FindDoctor under Robolectric against the server that -Dsheets.server names,
 * prints what the city field offers, taps each pick of -Dpicks ("City/Location/Specialty") in the
 * field the app is on, prints what the next field offers, and at the end the details text.
 * Left out of the default test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorStart {
	private static final int[] FIELDS = { R.id.actvCity, R.id.actvLocation, R.id.actvSpclty };
	private static final String[] NAMES = { "City", "Location", "Specialty" };
	private static PausedExecutorService executor;

	/** Starts FindDoctor as the launcher does and lets its first load finish. */
	static FindDoctor start() {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		FindDoctor app = Robolectric.buildActivity(FindDoctor.class).setup().get();
		runTasks();
		return app;
	}

	/** Runs the app's background loads and what they post to the UI thread, until none is left. */
	static void runTasks() {
		while (executor.hasQueuedTasks()) {
			executor.runAll();
			shadowOf(getMainLooper()).idle();
		}
	}

	static List<String> offers(FindDoctor app, int field) {
		ListAdapter adapter = ((AutoCompleteTextView) app.findViewById(field)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	/** Taps an entry of the field's drop-down, as a user does, and lets the load it starts finish. */
	static void pick(FindDoctor app, int field, String item) {
		AutoCompleteTextView view = (AutoCompleteTextView) app.findViewById(field);
		view.showDropDown();
		shadowOf(getMainLooper()).idle();
		view.setListSelection(offers(app, field).indexOf(item));
		view.performCompletion();
		runTasks();
	}

	@Test
	public void run() {
		FindDoctor app = start();
		System.out.println("City offers: " + offers(app, R.id.actvCity));
		String[] picks = System.getProperty("picks", "").split("/");
		for (int i = 0; i < picks.length && i < FIELDS.length && !picks[i].isEmpty(); i++) {
			if (!offers(app, FIELDS[i]).contains(picks[i])) {
				System.out.println(NAMES[i] + " does not offer " + picks[i]);
				break;
			}
			pick(app, FIELDS[i], picks[i]);
			if (i + 1 < FIELDS.length) {
				System.out.println(NAMES[i + 1] + " offers: " + offers(app, FIELDS[i + 1]));
			}
		}
		System.out.println("Details: " + ((TextView) app.findViewById(R.id.textView1)).getText());
	}
}

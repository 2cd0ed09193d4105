/*
 * Starts the sheet server once for the whole class and drives FindDoctor through FindDoctorStart's
 * start, pick and offers, checking what the app offers and shows. The server runs as a separate
 * JDK process that serves the sheet files under stubs/sheets, and each expected city, location,
 * specialty and doctor comes from those files. Before each test the sheets.server property is
 * pointed back at that server. Some tests then switch it to a port where nothing listens, to see
 * how the app behaves when a fetch fails.
 */
package com.gartevia.findmeadoctor;

import static com.gartevia.findmeadoctor.FindDoctorStart.offers;
import static com.gartevia.findmeadoctor.FindDoctorStart.pick;
import static com.gartevia.findmeadoctor.FindDoctorStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {
	private static Process server;
	private static String address;

	@BeforeClass
	public static void startServer() throws IOException {
		// freePort lets the OS choose an unused port by binding to port 0, then closes the socket
		// so the server process can bind that port itself.
		int port = freePort();
		address = "http://127.0.0.1:" + port;
		// Runs the server with the java launcher of the JDK running the tests, as a single source
		// file. The stubs paths resolve against the working directory. Error output is merged into
		// the stream read below.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java", "stubs/SheetServer.java", "" + port, "stubs/sheets").redirectErrorStream(true).start();
		// It prints one line once it listens.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopServer() {
		// Ends the server process after the last test of the class.
		server.destroy();
	}

	@Before
	public void pointAtServer() {
		// Resetting the property before every test matters because some tests overwrite it with a
		// dead port. Without the reset, a test run after them would find no server.
		System.setProperty("sheets.server", address);
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void startOffersTheCitiesAndClosesTheLoadingDialog() {
		FindDoctor app = start();
		assertEquals(Arrays.asList("Pune", "New Delhi", "Mumbai"), offers(app, R.id.actvCity));
		// getLatestDialog returns the last dialog shown. The first load shows a ProgressDialog,
		// and this checks that the load dismisses it once it finishes.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withNoServerTheAppStartsWithNoCities() throws IOException {
		// The port is free again once freePort returns, so nothing listens there and the city
		// fetch fails. The app must still start, with an empty list and a closed dialog.
		System.setProperty("sheets.server", "http://127.0.0.1:" + freePort());
		FindDoctor app = start();
		assertTrue(offers(app, R.id.actvCity).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPickedCityOffersOnlyItsLocations() {
		FindDoctor app = start();
		pick(app, R.id.actvCity, "New Delhi");
		assertEquals(Arrays.asList("Sector 9", "Connaught Place"), offers(app, R.id.actvLocation));
	}

	@Test
	public void aPickedLocationOffersOnlyItsSpecialties() {
		FindDoctor app = start();
		pick(app, R.id.actvCity, "New Delhi");
		pick(app, R.id.actvLocation, "Sector 9");
		assertEquals(Arrays.asList("Cardiology", "Dentistry"), offers(app, R.id.actvSpclty));
	}

	@Test
	public void aPickedSpecialtyShowsItsDoctors() throws IOException {
		FindDoctor app = start();
		pick(app, R.id.actvCity, "New Delhi");
		pick(app, R.id.actvLocation, "Sector 9");
		pick(app, R.id.actvSpclty, "Cardiology");
		TextView details = (TextView) app.findViewById(R.id.textView1);
		String text = details.getText().toString();
		// Passing the text as the assertion message prints the whole details text when the check
		// fails. The doctor named Neha must not appear.
		assertTrue(text, text.contains("Name : Dr Asha Rao") && text.contains("Degree: MD Cardiology")
				&& text.contains("Email : asha.rao@example.com") && text.contains("Address : 12 Main Road, Sector 9")
				&& text.contains("Name : Dr Vikram Sen") && !text.contains("Neha"));
		// Only the doctor with a number gets a Call line, and it is a tel: link.
		assertEquals(1, text.split("Call Doctor").length - 1);
		// The cast needs the details text to be a Spanned. This holds when the app sets styled
		// text rather than a plain String.
		URLSpan[] links = ((Spanned) details.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("tel:9810000001", links[0].getURL());
		assertTrue(details.getMovementMethod() instanceof LinkMovementMethod);
		// A details fetch that fails shows none of the doctors of the specialty picked before.
		System.setProperty("sheets.server", "http://127.0.0.1:" + freePort());
		pick(app, R.id.actvSpclty, "Dentistry");
		assertFalse(details.getText().toString().contains("Asha"));
	}

	@Test
	public void theSignedInReadOffersThePrivateRows() {
		FindDoctor app = start();
		// Calls the signed-in read directly and then refills the city field. containsAll lets the
		// public cities stay in the list alongside the private ones.
		app.GetMyserverData_org();
		app.ShowCityDetails();
		assertTrue(offers(app, R.id.actvCity).containsAll(Arrays.asList("Bangalore", "Chennai")));
	}

	@Test
	public void theOptionsMenuHoldsSettings() {
		FindDoctor app = start();
		// FindDoctor's onCreateOptionsMenu calls no super, so the shadow never holds the menu.
		Menu menu = new PopupMenu(app, app.findViewById(R.id.textView1)).getMenu();
		assertTrue(app.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void theAlertShowsItsTitleAndMessageAndOkClosesIt() {
		FindDoctor app = start();
		app.showAlertDialog(app, "No doctors", "Try another city");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No doctors", shadowOf(dialog).getTitle());
		assertEquals("Try another city", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicking OK posts the dismissal to the main looper. Idling the looper runs it before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}

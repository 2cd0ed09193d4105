/*
 * Drives a three-step doctor search: the user picks a city, then a location, then a specialty, and
 * the app shows the matching doctors as HTML. Each step sets SelectedServerType and starts a
 * LoadServerDataASYNC task, whose background thread calls GetMyserverData to query a public Google
 * Spreadsheets list feed and fill the shared lists or DocDetails. onPostExecute then reads the
 * same SelectedServerType to bind the matching view. The order is: type 1 at startup shows cities,
 * a city pick (type 2) shows locations, a location pick (type 4) shows specialties, and a
 * specialty pick (type 3) shows details.
 */
package com.gartevia.findmeadoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.data.spreadsheet.WorksheetFeed;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindDoctor extends Activity {
	private AutoCompleteTextView actvCity;
	private AutoCompleteTextView actvLocation;
	private AutoCompleteTextView actvSpclty;
	private Spinner spnrCity;
	private Spinner spnrLocation;
	private Spinner spnrspclty;

	/**
	 * These lists are filled on the background thread and then wrapped by adapters on the UI
	 * thread. Entries are kept distinct by contains checks and use spaces, not the underscores
	 * stored in the sheet.
	 */
	private List<String> Citylist = new ArrayList<String>();
	private List<String> Locationlist = new ArrayList<String>();
	private List<String> SpcltyList = new ArrayList<String>();
	/**
	 * The picked values hold spaces, for example "New Delhi". They are turned back into
	 * underscores when the query URL is built.
	 */
	private String SelectedCity = null;
	private String SelectedLocation = null;
	private String SelectedSpclty = null;
	/**
	 * Step code shared by GetMyserverData and onPostExecute: 1 cities, 2 locations, 4 specialties,
	 * 3 doctor details. It must be set before a task starts, because the task reads it rather than
	 * its arguments.
	 */
	private int SelectedServerType = 0;
	/**
	 * HTML built by GetMyserverData for step 3 and read by ShowDetails.
	 */
	private String DocDetails = null;
	private boolean Autheticate_Status = false;
	/**
	 * A new dialog is created on each fetch, and onPostExecute dismisses it.
	 */
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_doctor);
		// The city list is the first step and needs no earlier selection.
		SelectedServerType = 1;
		LoadServerDataASYNC task = new LoadServerDataASYNC();
		task.execute(new String[] { "http://www.doctorfinder.example" });
	}

	public void ShowCityDetails() {
		actvCity = (AutoCompleteTextView) findViewById(R.id.actvCity);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.ar_simple_list_item_1, Citylist);
		// With a threshold of 1, suggestions appear after the first typed character.
		actvCity.setThreshold(1);

		actvCity.requestFocus();
		actvCity.setAdapter(dataAdapter);
		// Tapping the field opens the whole list without any typing.
		actvCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actvCity.showDropDown();
			}
		});

		actvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(
						getBaseContext(),
						"Position:" + position + " City:"
								+ parent.getItemAtPosition(position),
						Toast.LENGTH_LONG).show();
				Log.d("AutocompleteContacts", "Position:" + position + " City:"
						+ parent.getItemAtPosition(position));
				// Locationlist is cleared so that locations from a previously picked city don't
				// remain. The cleared list is then refilled for the new city.
				SelectedServerType = 2;
				SelectedCity = parent.getItemAtPosition(position).toString();
				Locationlist.clear();
				LoadServerDataASYNC task = new LoadServerDataASYNC();
				task.execute(new String[] { "http://www.doctorfinder.example" });
			}

		});
	}

	public void ShowLocationDetails() {
		actvLocation = (AutoCompleteTextView) findViewById(R.id.actvLocation);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.ar_simple_list_item_1, Locationlist);
		actvLocation.setThreshold(1);

		actvLocation.requestFocus();
		actvLocation.setAdapter(dataAdapter);
		actvLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actvLocation.showDropDown();
			}
		});

		actvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(
						getBaseContext(),
						"Position:" + position + " Location:"
								+ parent.getItemAtPosition(position),
						Toast.LENGTH_LONG).show();
				Log.d("AutocompleteLocation", "Position:" + position + " Location:"
						+ parent.getItemAtPosition(position));
				// Step 4 loads the specialties offered in the chosen city and location. SpcltyList
				// is cleared first for the same reason as Locationlist.
				SelectedServerType = 4;
				SpcltyList.clear();
				SelectedLocation = parent.getItemAtPosition(position).toString();
				LoadServerDataASYNC task = new LoadServerDataASYNC();
				task.execute(new String[] { "http://www.doctorfinder.example" });
			}
		});
	}

	public void ShowSpcltyDetails() {
		actvSpclty = (AutoCompleteTextView) findViewById(R.id.actvSpclty);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.ar_simple_list_item_1, SpcltyList);
		actvSpclty.setThreshold(1);

		actvSpclty.requestFocus();
		actvSpclty.setAdapter(dataAdapter);
		actvSpclty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actvSpclty.showDropDown();
			}
		});

		actvSpclty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(
						getBaseContext(),
						"Position:" + position + " Location:"
								+ parent.getItemAtPosition(position),
						Toast.LENGTH_LONG).show();
				Log.d("AutocompleteLocation", "Position:" + position + " Location:"
						+ parent.getItemAtPosition(position));
				// Specialty is the last choice, so step 3 queries with all three selections and
				// ends in ShowDetails.
				SelectedServerType = 3;
				SelectedSpclty = parent.getItemAtPosition(position).toString();
				LoadServerDataASYNC task = new LoadServerDataASYNC();
				task.execute(new String[] { "http://www.doctorfinder.example" });
			}
		});
	}

	private void ShowDetails() {
		final TextView tvShowDetails = (TextView) findViewById(R.id.textView1);
		// The underscores used by the sheet become spaces, and Html.fromHtml turns the <BR>, <h1>
		// and <a> tags built in GetMyserverData into styled text.
		tvShowDetails.setText(Html.fromHtml(DocDetails.replace("_", " ")));
		tvShowDetails.setTextColor(Color.parseColor("#FFFFFF"));
		tvShowDetails.setLinkTextColor(Color.parseColor("#990000"));
		// Without LinkMovementMethod, the tel: links would show but not respond to taps.
		tvShowDetails.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * This is called from the background thread, so the toast is posted to the UI thread.
	 */
	private void ShowProgress(final String Progress) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(FindDoctor.this, Progress, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Runs on the AsyncTask worker thread. Its exceptions are caught and only printed, so
	 * onPostExecute still runs and shows whatever the lists or DocDetails hold.
	 */
	public void GetMyserverData() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog must be built on the UI thread. Because it is posted, the fetch below
				// can start before the dialog appears.
				progress = new ProgressDialog(FindDoctor.this);
				progress.setIndeterminate(true);
				progress.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.loader_2));
				progress.setCancelable(false);
				progress.setMessage("Loading Data...");
				progress.show();
			}
		});

		try {
			SpreadsheetService service = new SpreadsheetService("v1");
			service.setProtocolVersion(SpreadsheetService.Versions.V3);
			String MyString = null;
			// Each step queries a different worksheet of the same spreadsheet. Steps 2 to 4 filter
			// it with an sq query whose clauses are joined by a literal %20and%20.
			if (SelectedServerType == 1) {
				MyString = "https://spreadsheets.google.com/feeds/list/1DDk-RIK3GNnrAMIX5HeAw-Iib5cMMUpLupIBt9swsf8/o3ia268/public/full";
			} else if (SelectedServerType == 2) {
				MyString = "https://spreadsheets.google.com/feeds/list/1DDk-RIK3GNnrAMIX5HeAw-Iib5cMMUpLupIBt9swsf8/oqltlh/public/full?sq=city="
						+ SelectedCity;
			} else if (SelectedServerType == 3) {
				// As an example, the city "New Delhi" and the location "Central Park" yield
				// ...?sq=city=New Delhi%20and%20location=Central Park.... The space replacement
				// below then turns this into city=New_Delhi%20and%20location=Central_Park, while
				// the %20 sequences stay unchanged.
				MyString = "https://spreadsheets.google.com/feeds/list/1DDk-RIK3GNnrAMIX5HeAw-Iib5cMMUpLupIBt9swsf8/od6/public/full?sq=city="
						+ SelectedCity
						+ "%20and%20location="
						+ SelectedLocation
						+ "%20and%20specialty=" + SelectedSpclty;
			} else if (SelectedServerType == 4) {
				MyString = "https://spreadsheets.google.com/feeds/list/1DDk-RIK3GNnrAMIX5HeAw-Iib5cMMUpLupIBt9swsf8/oyl3shn/public/full?sq=city="
						+ SelectedCity + "%20and%20location=" + SelectedLocation;
			} else if (SelectedServerType == 5) {
				// Step 5 writes a fixed row into a second spreadsheet's list feed. It returns
				// before DocDetails is reset, and onPostExecute has no view for step 5.
				MyString = "https://spreadsheets.google.com/feeds/list/1jVqcx71F7h_F_EhZ1rIgF2IzrW7kx5fg1UEHHSXz1QQ/od6/public/full";
				URL listFeedUrl = new URI(MyString).toURL();
				ListFeed feed = service.getFeed(listFeedUrl, ListFeed.class);

				ListEntry row = new ListEntry();
				row.getCustomElements().setValueLocal("firstname", "Joe");
				row.getCustomElements().setValueLocal("lastname", "Smith");
				row.getCustomElements().setValueLocal("age", "26");
				row.getCustomElements().setValueLocal("height", "176");

				ListEntry insertedRow = service.insert(listFeedUrl, row);
				return;
			}
			// Reset on every fetch, before it can fail, and built as HTML. ShowDetails renders it
			// with Html.fromHtml and turns underscores back into spaces.
			DocDetails = "<h1>Doctor Details</h1>" + "<BR><BR>";
			// the sheet stores spaces as underscores
			URL listFeedUrl = new URI(OnServer(MyString).replace(" ", "_")).toURL();
			ShowProgress("Getting Data...");
			ListFeed listFeed = service.getFeed(listFeedUrl, ListFeed.class);
			for (ListEntry row : listFeed.getEntries()) {
				// The worksheet for each step yields its distinct values from the row titles. Any
				// step other than 1, 2 or 4 is treated as a list of doctors.
				if (SelectedServerType == 1) {
					if (!Citylist.contains(row.getTitle().getPlainText())) {

						// One title can hold several cities separated by commas. For example,
						// "Pune,New_Delhi" adds "Pune" and "New Delhi", each only if it isn't
						// already present.
						String[] values = row.getTitle().getPlainText()
								.replace("_", " ").split(",");
						for (int ii = 0; ii < values.length; ii++) {
							if (!Citylist.contains(values[ii])) {
								Citylist.add(values[ii]);
							}
						}
					}
				} else if (SelectedServerType == 2) {
					// The underscores are replaced before the contains check, so "Central_Park"
					// and "Central Park" count as the same entry.
					if (!Locationlist.contains(row.getTitle().getPlainText()
							.replace("_", " "))) {
						Locationlist.add(row.getTitle().getPlainText()
								.replace("_", " "));
					}
				} else if (SelectedServerType == 4) {
					if (!SpcltyList.contains(row.getTitle().getPlainText()
							.replace("_", " "))) {
						SpcltyList.add(row.getTitle().getPlainText()
								.replace("_", " "));
					}
				} else {
					// The tags appear in the order getTags returns them. Only name, degree,
					// contactno, email and address are added to DocDetails, while every tag is
					// echoed to standard output.
					System.out.print(row.getTitle().getPlainText() + "\t");
					for (String tag : row.getCustomElements().getTags()) {
						if (tag.equals("name")) {
							DocDetails = DocDetails.concat("Name : ");
							DocDetails = DocDetails.concat(row
									.getCustomElements().getValue(tag)
									.replace("_", " "));
							DocDetails = DocDetails.concat("<BR>");
						} else if (tag.equals("degree")) {
							DocDetails = DocDetails.concat("Degree: ");
							DocDetails = DocDetails.concat(row
									.getCustomElements().getValue(tag)
									.replace("_", " "));
							DocDetails = DocDetails.concat("<BR><BR>");
						} else if (tag.equals("contactno")) {
							// A row with no contact number gets no call link. The number is used
							// both as the tel: target and as the visible text.
							if (row.getCustomElements().getValue(tag) != null) {
								DocDetails = DocDetails
										.concat("Call Doctor : <a href=\"tel:");
								DocDetails = DocDetails.concat(row
										.getCustomElements().getValue(tag));
								DocDetails = DocDetails
										.concat("\"><font color=\"#FFFFFF\">");
								DocDetails = DocDetails.concat(row
										.getCustomElements().getValue(tag));
								DocDetails = DocDetails
										.concat("</font></a><BR>");
							}
						} else if (tag.equals("email")) {
							DocDetails = DocDetails.concat("Email : ");
							DocDetails = DocDetails.concat(row
									.getCustomElements().getValue(tag)
									.replace("_", " "));
							DocDetails = DocDetails.concat("<BR><BR>");
						} else if (tag.equals("address")) {
							DocDetails = DocDetails.concat("Address : ");
							DocDetails = DocDetails.concat(row
									.getCustomElements().getValue(tag)
									.replace("_", " "));
							DocDetails = DocDetails.concat("<BR><BR>");
						}
						System.out.print(row.getCustomElements().getValue(tag)
								+ "\t");
					}
					System.out.println();
				}
			}
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signs in with account credentials, lists the account's spreadsheets and reads only the first
	 * one, because of the break at the end. It builds plain-text DocDetails with newlines, not
	 * HTML.
	 */
	public void GetMyserverData_org() {
		String server = System.getProperty("sheets.server");
		// When sheets.server is set, it is split at "://", and the parts before and after are
		// passed as the extra constructor arguments.
		SpreadsheetService service = server == null ? new SpreadsheetService("v1")
				: new SpreadsheetService("v1", server.split("://")[0], server.split("://")[1]);
		service.setProtocolVersion(SpreadsheetService.Versions.V3);
		try {
			service.setUserCredentials("YOUR_USERNAME", "YOUR_PASSWORD");
			URL metafeedUrl = new URL(OnServer(
					"https://spreadsheets.google.com/feeds/spreadsheets/private/full"));
			ShowProgress("Getting Spreadsheet...");
			SpreadsheetFeed feed = service.getFeed(metafeedUrl,
					SpreadsheetFeed.class);
			List<SpreadsheetEntry> spreadsheets = feed.getEntries();
			for (Iterator<SpreadsheetEntry> iterator = spreadsheets.iterator(); iterator
					.hasNext();) {
				SpreadsheetEntry spreadsheet = iterator.next();
				System.out.println(spreadsheet.getTitle().getPlainText());
				ShowProgress("Getting Worksheet...");
				WorksheetFeed worksheetFeed = service.getFeed(
						spreadsheet.getWorksheetFeedUrl(), WorksheetFeed.class);
				List<WorksheetEntry> worksheets = worksheetFeed.getEntries();
				// The worksheet index depends on the step: 1 gives 2, 2 gives 1, and 3 or any
				// other value gives 0. get(i) throws IndexOutOfBoundsException if the spreadsheet
				// has fewer worksheets.
				int i = 0;
				if (SelectedServerType == 1) {
					i = 2;
				} else if (SelectedServerType == 2) {
					i = 1;
					@SuppressWarnings("unused")
					String Querystring = "?sq=city="
							+ SelectedCity.replace(" ", "%20");
				} else if (SelectedServerType == 3) {
					i = 0;
					@SuppressWarnings("unused")
					String Querystring = "?sq=city="
							+ SelectedCity.replace(" ", "%20")
							+ "%20and%20location="
							+ SelectedLocation.replace(" ", "%20");
				}
				WorksheetEntry worksheet = worksheets.get(i);
				// The list feed address is fixed and doesn't depend on the worksheet or step
				// chosen above.
				URL listFeedUrl = new URI(OnServer(
						"https://spreadsheets.google.com/feeds/list/1DDk-RIK3GNnrAMIX5HeAw-Iib5cMMUpLupIBt9swsf8/o3rjg16/private/full"))
						.toURL();
				ShowProgress("Getting Datasheet...");
				ListFeed listFeed = service.getFeed(listFeedUrl,
						ListFeed.class);
				DocDetails = "Doctor Details\n";
				for (ListEntry row : listFeed.getEntries()) {
					if (SelectedServerType == 1) {
						if (!Citylist.contains(row.getTitle().getPlainText())) {
							Citylist.add(row.getTitle().getPlainText());
						}
					} else if (SelectedServerType == 2) {
						if (!Locationlist.contains(row.getTitle()
								.getPlainText())) {
							Locationlist.add(row.getTitle().getPlainText());
						}
					} else {
						System.out.print(row.getTitle().getPlainText() + "\t");
						for (String tag : row.getCustomElements().getTags()) {
							if (tag.equals("name")) {
								DocDetails = DocDetails.concat("Name : ");
								DocDetails = DocDetails.concat(row
										.getCustomElements().getValue(tag));
								DocDetails = DocDetails.concat("\n");
							} else if (tag.equals("contactno")) {
								DocDetails = DocDetails.concat("Contact : ");
								DocDetails = DocDetails.concat(row
										.getCustomElements().getValue(tag));
								DocDetails = DocDetails.concat("\n");
							} else if (tag.equals("address")) {
								DocDetails = DocDetails.concat("Address : ");
								DocDetails = DocDetails.concat(row
										.getCustomElements().getValue(tag));
								DocDetails = DocDetails.concat("\n\n");
							}
							System.out.print(row.getCustomElements().getValue(
									tag)
									+ "\t");
						}
						System.out.println();
					}
				}
				break;
			}
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	// The setting sheets.server (a system property), when set, stands for the spreadsheet host.
	private static String OnServer(String url) {
		return url.replace("https://spreadsheets.google.com",
				System.getProperty("sheets.server", "https://spreadsheets.google.com"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// The listener is empty because tapping an AlertDialog button already dismisses the
		// dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	// Loads the sheet data in the background, then shows the matching view
	private class LoadServerDataASYNC extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... urls) {
			// The feed address comes from SelectedServerType inside GetMyserverData, not from the
			// task's arguments. A null result carries no meaning.
			GetMyserverData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... Progress) {
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(getApplicationContext(),
					Progress.toString(), duration);
			toast.show();
			super.onProgressUpdate(Progress);
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute already runs on the UI thread, so this runnable executes immediately
			// and closes the dialog opened in GetMyserverData.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
			});
			// Each step binds a fresh adapter over the list that was just filled. Any other step
			// value gets no view update.
			if (SelectedServerType == 1) {
				ShowCityDetails();
			} else if (SelectedServerType == 2) {
				ShowLocationDetails();
			} else if (SelectedServerType == 3) {
				ShowDetails();
			} else if (SelectedServerType == 4) {
				ShowSpcltyDetails();
			}

		}
	}
}

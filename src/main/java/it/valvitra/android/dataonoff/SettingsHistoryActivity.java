/*
 * Lists the history rows newest first through a cursor from DbManager, and lets the user toggle
 * history recording, refresh the list or clear it after confirmation. Tapping a row opens a dialog
 * with its time, event and battery level. The database opens in onCreate and closes in onDestroy,
 * and the cursor is requeried on resume, on refresh and after clearing.
 */
package it.valvitra.android.dataonoff;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.ToggleButton;

public class SettingsHistoryActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Cursor cursor;
	private DbManager dbManager;
	private Button bClear;
	private Button bRefresh;
	private ToggleButton tbEnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_history_activity);
		
		tbEnable = (ToggleButton) findViewById(R.id.tbHistoryEnable);
		tbEnable.setOnClickListener(this);

		bClear = (Button) findViewById(R.id.buttonHistoryClear);
		bClear.setOnClickListener(this);

		bRefresh = (Button) findViewById(R.id.buttonHistoryRefresh);
		bRefresh.setOnClickListener(this);

		dbManager = new DbManager(this);
		// The return value is ignored; a read-only database still supports the query below.
		dbManager.open();

		cursor = dbManager.getAllEntries();
		// The activity then handles the cursor across its lifecycle, so it is not closed here.
		startManagingCursor(cursor);

		// Event and time are shown in each row; battery appears only in the details dialog.
		String[] from = new String[] {DbManager.COL_EVENT, DbManager.COL_TIME};
		int[] to = new int[] {R.id.lvTEvent, R.id.lvTTime};

		setListAdapter(new SimpleCursorAdapter(this, R.layout.list_row, cursor, from, to));

		ListView lv = getListView();
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		// Set on every resume so that a change made elsewhere shows when the tab is reopened.
		tbEnable.setChecked(Tools.getPreferencesHistoryEnabled(this));
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
    	dbManager.close();
    }

	public void onClick(View button) {
		switch (button.getId()) {
			case R.id.tbHistoryEnable:
				// By the time the click arrives, isChecked already holds the toggled value.
				Tools.setPreferencesHistoryEnabled(this, tbEnable.isChecked());
				break;

			case R.id.buttonHistoryRefresh:
				refresh();
				break;

			case R.id.buttonHistoryClear:
				askConfirmationThenClear();
				break;
		}
	}
	
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {
		// The list's own cursor, so the row is the one shown at that position.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		// The cursor is shared, so it is positioned explicitly before reading the columns.
		cursor.moveToPosition(position);
		String time = cursor.getString(cursor.getColumnIndex(DbManager.COL_TIME));
		String event = cursor.getString(cursor.getColumnIndex(DbManager.COL_EVENT));
		String battery = cursor.getString(cursor.getColumnIndex(DbManager.COL_BATTERY));
		showDetails(time, event, battery);
	}

	private void askConfirmationThenClear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String question = getString(R.string.alertHistoryClearMessage);
        String yes = getString(R.string.alertHistoryClearYes);
        String no = getString(R.string.alertHistoryClearNo);
        // Not cancelable, so only the yes or no button closes it.
        builder.setMessage(question)
        		.setCancelable(false)
        		.setPositiveButton(yes, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {
        				clearHistory();
        	}
        })
        .setNegativeButton(no, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
               	dialog.cancel();
        	}
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	private void clearHistory() {
		dbManager.clearDatabase();
		// The requery empties the visible list right after the delete.
		refresh();
	}
	
	private void refresh() {
		// Rereads the table, picking up rows that ActionService inserted since the last query.
		cursor.requery();
	}
	
	private void showDetails(String time, String event, String battery) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Battery holds a whole-number percent as text, so a stored "90" shows as "90%".
		String message = getString(R.string.HistoryAlertDetailsTime) + " " + time
				+ getString(R.string.HistoryAlertDetailsEvent) + " " + event
				+ getString(R.string.HistoryAlertDetailsBatteryLevel) + " " + battery + "%";
        String ok = getString(R.string.HistoryAlertDetailsOk);
		builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
}

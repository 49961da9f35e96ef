/*
 * Lists the recorded history rows from DbManager, newest first, with a toggle that turns event
 * tracking on or off and a button that asks before clearing all rows. onCreateView opens the
 * database, builds the list cursor and adapters, and prepares the update receiver and both
 * dialogs. Between onResume and onPause the receiver listens for ACTION_HISTORY_UPDATE and
 * requeries the cursor on the UI thread, so the list refreshes only while it is shown. Tapping a
 * row re-reads its columns with a fresh query and shows them in the details dialog.
 */
package it.valvitra.android.dataonoff.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.ToggleButton;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.db.DbManager;
import it.valvitra.android.dataonoff.dialogs.ClearHistoryDialog;
import it.valvitra.android.dataonoff.dialogs.ShowHistoryDetailsDialog;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;

public class HistoryFragment extends ListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
  /**
   * Broadcast action that triggers a refresh; it is received only while the fragment is between
   * onResume and onPause.
   */
  public static final String ACTION_HISTORY_UPDATE = "it.valvitra.android.dataonoff.actionHistoryUpdate";

  private ToggleButton eventsTrackerToggleButton;
  private Button clearHistoryButton;

  private DbManager dbManager;

	private UpdateReceiver updateReceiver;
	private IntentFilter updateIntentFilter;

  private ClearHistoryDialog clearHistoryDialog;
  private ShowHistoryDetailsDialog showHistoryDetailsDialog;

  private Cursor cursor;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_history, container, false);
    
    eventsTrackerToggleButton = (ToggleButton) view.findViewById(R.id.events_tracker__toggle_button);
    eventsTrackerToggleButton.setOnClickListener(this);

    clearHistoryButton = (Button) view.findViewById(R.id.clear_history__button);
    clearHistoryButton.setOnClickListener(this);

    // The database stays open until the view is made again or the fragment is destroyed. The
    // list cursor reads through it until then, and both are closed before they are replaced.
    if (cursor != null) cursor.close();
    if (dbManager != null) dbManager.close();
    dbManager = new DbManager(getActivity());
    dbManager.open();

    cursor = dbManager.getAllEntries();

    // Both adapters map the event and time columns of the same cursor to the row's two text views,
    // so a requery in refresh updates whichever one is displayed.
    setListAdapter(new SimpleCursorAdapter(getActivity(), R.layout.list_row, cursor, new String[] { DbManager.COL_EVENT,
        DbManager.COL_TIME }, new int[] { R.id.lvTEvent, R.id.lvTTime }));
    ListView lv = (ListView) view.findViewById(android.R.id.list);
    lv.setAdapter(new SimpleCursorAdapter(getActivity(), R.layout.list_row, cursor, new String[] { DbManager.COL_EVENT,
        DbManager.COL_TIME }, new int[] { R.id.lvTEvent, R.id.lvTTime }));
    lv.setOnItemClickListener(this);

    updateReceiver = new UpdateReceiver();
		updateIntentFilter = new IntentFilter(ACTION_HISTORY_UPDATE);
    
    createClearDatabaseDialog();
    createShowDetailsDialog();

    return view;
  }

  @Override
  public void onResume() {
    LLog.error(this, "onResume");
    super.onResume();
    refresh();
    eventsTrackerToggleButton.setChecked(Preferences.isHistoryEnabled());
		// Both fields are set together in onCreateView, so the receiver is registered here only
		// once the view has been built.
		if (updateReceiver != null && updateIntentFilter != null)
			getActivity().registerReceiver(updateReceiver, updateIntentFilter);
  }

  @Override
  public void onPause() {
    LLog.error(this, "onPause");
    super.onPause();

		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		if (updateReceiver != null)
			getActivity().unregisterReceiver(updateReceiver);
  }

  @Override
  public void onDestroy() {
    LLog.error(this, "onDestroy");
    super.onDestroy();

    // The database stays open for the whole life of the view, because the list cursor keeps
    // reading through it.
    if (cursor != null) cursor.close();
    if (dbManager != null) dbManager.close();
  }

  public void onClick(View button) {
    LLog.error(this, "onClick");
    switch (button.getId()) {
    case R.id.events_tracker__toggle_button:
      Preferences.setHistoryEnabled(eventsTrackerToggleButton.isChecked());
      break;
    case R.id.clear_history__button:
      if (clearHistoryDialog != null) clearHistoryDialog.show();
      break;
    }
  }

  /**
   * ListFragment sets its own item click listener on the list once the view exists, and hands the
   * clicks on here.
   */
  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    onItemClick(listView, view, position, id);
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    LLog.error(this, "onItemClick");
    // A new query is used instead of the list cursor, and it is closed at the end so the list's
    // cursor position is not disturbed. The local cursor hides the field. Position maps to the
    // same row because both queries use the same descending _id order.
    Cursor cursor = dbManager.getAllEntries();
    cursor.moveToPosition(position);
    String time = cursor.getString(cursor.getColumnIndex(DbManager.COL_TIME));
    String event = cursor.getString(cursor.getColumnIndex(DbManager.COL_EVENT));
    String batteryLevel = cursor.getString(cursor.getColumnIndex(DbManager.COL_BATTERY));
    cursor.close();
    showDetails(time, event, batteryLevel);
  }

	private class UpdateReceiver extends BroadcastReceiver implements Runnable {
		public void onReceive(Context context, Intent intent) {
      LLog.error(this, "onReceive");
      // refresh touches the cursor behind the list, so it is run on the UI thread; this object is
      // also the Runnable.
      getActivity().runOnUiThread(this);
		}

		public void run() {
      LLog.error(this, "run");
      refresh();
		}
	}

  private void clearHistory() {
    LLog.error(this, "clearHistory");
    // Removes all rows and resets the id counter, then requeries so the list shows as empty.
    if (dbManager != null) dbManager.clearDatabase();
    refresh();
  }

  private void refresh() {
    LLog.error(this, "refresh");
    // requery re-runs the cursor's original query in place, and the adapters watching that cursor
    // redraw. Before onCreateView the cursor is null and nothing happens.
    if (cursor != null) cursor.requery();
  }

  private void showDetails(String time, String event, String batteryLevel) {
    LLog.error(this, "showDetails");
    if (showHistoryDetailsDialog != null) {
      showHistoryDetailsDialog.setDetails(time, event, batteryLevel);
      showHistoryDetailsDialog.show();
    }
  }

  private void createClearDatabaseDialog() {
    LLog.error(this, "createClearDatabaseDialog");
    clearHistoryDialog = new ClearHistoryDialog(getActivity());
    // Yes clears the history and refreshes the list; No only cancels the dialog.
    clearHistoryDialog.setOnYesListener(new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        clearHistory();
      }
    });

    clearHistoryDialog.setOnNoListener(new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
      }
    });
  }

  private void createShowDetailsDialog() {
    LLog.error(this, "createShowDetailsDialog");
    showHistoryDetailsDialog = new ShowHistoryDetailsDialog(getActivity());
    // The OK button only cancels the dialog; the same instance is reused for the next row.
    showHistoryDetailsDialog.setOnOkListener(new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });
  }
}

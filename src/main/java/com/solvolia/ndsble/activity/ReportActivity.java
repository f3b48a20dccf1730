/*
 * Runs a timed Bluetooth report session and uploads its log. The activity binds to
 * BluetoothLeService, and a broadcast receiver writes each incoming data string to a timestamped
 * log file while a report runs. A one-second quiet timer, rearmed by every data broadcast, walks
 * an enum state machine through network, data and settings requests and then a real-time phase. A
 * second timer raises the progress bar once per second during that phase and stops the stream at
 * 70 percent. After the stream has been quiet for a second, the log file is posted as multipart
 * form data through the UserClient and the UI is reset for another run.
 */
package com.solvolia.ndsble.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivityReportBinding;
import com.solvolia.ndsble.utility.FileUtils;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends BaseActivity {

    private static final String TAG = ReportActivity.class.getSimpleName();

    private ActivityReportBinding binding;

    private BluetoothLeService mBluetoothLeService;

    /**
     * Report protocol steps in the order setProtocolTimeout visits them: start, network request,
     * data request, settings request, then the real-time phase, after which the file is uploaded.
     */
    private enum LogState {csInitial, csNet, csDat, csImp, csRdn}

    private File logFile;

    private LogState mLogState;

    /**
     * True while a report is being written; it decides whether data broadcasts are logged and
     * rearm the protocol timer, and it is cleared once the upload begins.
     */
    private boolean log = false;

    private UserClient userClient;

    private Timer mProtocolTimer;

    private Timer mRdnTimer;

    /**
     * Number of protocol timeouts handled in the current report; setProtocolTimeout acts only
     * while it is at most 5, so at most six timeouts are handled per report, and startReport
     * resets it to 0.
     */
    private int currentTimeout = 0;

    /**
     * Progress percent during the real-time phase, set to 10 by the csImp step and raised by one
     * on each tick of the real-time timer.
     */
    private int current = 0;

    /**
     * Id read from preferences; 0 means no user, which hides the start button.
     */
    private int userId = 0;


    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.solvolia.ndsble.ACTION_GATT_CONNECTED".equals(action))
            {
                if (log)
                    appendLog(getString(R.string.connected));
            }
            else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action))
            {
                if (log)
                    appendLog(getString(R.string.disconnected));
            }
            else if ("com.solvolia.ndsble.ACTION_DATA_AVAILABLE".equals(action))
            {
                String data = intent.getStringExtra("com.solvolia.ndsble.EXTRA_DATA");
                if (log)
                {
                    appendLog(data);
                    // Every data broadcast pushes the quiet timer back by one second, so the next
                    // protocol step starts only after the device has stopped sending for a second;
                    // setProtocolTimeout does not rearm it, so a step that draws no data leaves
                    // the report waiting.
                    setProtocolTimer();
                }
                else
                {
                    // Outside a report, a packet whose first byte is 0x55 makes the activity stop
                    // the service's real-time stream; a packet with no bytes is ignored.
                    byte[] bytes = intent.getByteArrayExtra("com.solvolia.ndsble.EXTRA_BYTES");
                    if (bytes.length > 0)
                    {
                        if (String.format("%02x", bytes[0]).equals("55") && mBluetoothLeService != null)
                        {
                            mBluetoothLeService.stopRealTime();
                        }
                    }
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityReportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReport();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        startConnection();
        mLogState = LogState.csInitial;
        // Leaves userId at 0 when the preference is missing or 0.
        if (getPreferences().getInt("id", 0) != 0)
            userId = getPreferences().getInt("id", 0);

        userClient = ServiceGenerator.createService(getApplicationContext());
        if (userId == 0)
        {
            binding.buttonStart.setVisibility(View.GONE);
            binding.statusTv.setText(R.string.user_not_found);
        }
        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
    }

    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    public void startReport() {
        // Does nothing until the service binding has delivered mBluetoothLeService.
        if (mBluetoothLeService != null)
        {
            mBluetoothLeService.stopRealTime();
            updatePercent(0);
            currentTimeout = 0;
            binding.buttonStart.setEnabled(false);
            binding.statusTv.setText(R.string.report_reading);
            log = true;
            mBluetoothLeService.startLog();
            String folder = FileUtils.getDataDir(this).getAbsolutePath();
            // The name has minute resolution, so two reports started within the same minute share
            // one file and the second appends to it.
            logFile = new File(folder, "REPORT-" + Utils.getDateMinutes() + ".log");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            appendLog("---------------------------------------------------");
            appendLog("Android app version: 1.1.4");
            appendLog("---------------------------------------------------");
            mLogState = LogState.csInitial;
            // Arming from csInitial makes the first timeout, one second from now unless data
            // arrives, send the network request.
            setProtocolTimer();
        }
    }

    public void appendLog(String log) {
        try {
            // Opens the file in append mode for each line and closes it again, prefixing the
            // timestamp; I/O errors are only printed, so a lost line does not stop the report.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(Utils.getLogTimestamp() + log);
            buf.newLine();
            buf.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void updatePercent(int perc) {
        binding.progressBar.setProgress(perc);
        binding.textPercentuale.setText(perc + " %");
    }

    // Moves to the next protocol step once no data has arrived for one second
    public void setProtocolTimer() {
        if (mProtocolTimer != null) {
            mProtocolTimer.cancel();
        }
        // A cancelled Timer cannot be reused, so a new one is made each time; the task hops to the
        // UI thread because setProtocolTimeout touches views and the service.
        mProtocolTimer = new Timer();
        mProtocolTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> setProtocolTimeout());
            }
        }, 1000);
    }

    public void setProtocolTimeout() {
        if (currentTimeout <= 5) {
            currentTimeout++;
            // Each case issues the next request and advances the state: csInitial sends network,
            // csNet sends data at 3%, csDat sends settings at 6%, csImp starts real-time at 10%,
            // csRdn uploads, with currentTimeout going from 1 to 5.
            switch (mLogState) {
                case csInitial:
                    appendLog("NET------------------------------------------------");
                    mBluetoothLeService.requestNetwork();
                    mLogState = LogState.csNet;
                    break;
                case csNet:
                    updatePercent(3);
                    appendLog("DATI ------------------------------------------------");
                    mBluetoothLeService.requestData();
                    mLogState = LogState.csDat;
                    break;
                case csDat:
                    updatePercent(6);
                    appendLog("IMPOSTAZIONI ----------------------------------------");
                    mBluetoothLeService.requestSettings();
                    mLogState = LogState.csImp;
                    break;
                case csImp:
                    updatePercent(10);
                    current = 10;
                    appendLog("RDN = 2 ---------------------------------------------");
                    mBluetoothLeService.startlogRealTime();
                    startRdnTimer();
                    mLogState = LogState.csRdn;
                    break;
                case csRdn:
                    // Reached once the stream has been quiet for a second after the real-time
                    // timer stopped it at 70; clearing log keeps later data from being logged or
                    // rearming the timer, while mLogState stays csRdn until the upload result
                    // resets it.
                    if (mRdnTimer != null) {
                        mRdnTimer.cancel();
                    }
                    uploadFile();
                    log = false;
                    break;
            }
        }
    }


    public void startRdnTimer() {
        // Reschedules itself one second at a time; starting from 10, the sixtieth tick brings
        // current to 70, about a minute in, and stops the real-time stream instead of
        // rescheduling.
        if (mRdnTimer != null) {
            mRdnTimer.cancel();
        }
        mRdnTimer = new Timer();
        mRdnTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    current++;
                    updatePercent(current);
                    if (current == 70) {
                        mBluetoothLeService.stopRealTime();
                    } else {
                        startRdnTimer();
                    }
                });
            }
        }, 1000);
    }

    private void uploadFile()
    {
        // Without a connection the report ends here with a message; the log file stays on disk and
        // the service keeps logging until stopLog or onDestroy.
        if (Utils.isInternetConnected(this))
        {
            updatePercent(80);
            RequestBody filePart = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
            // The form part is named log and carries the file name; the same name is passed to
            // uploadLogFile together with userId.
            MultipartBody.Part file = MultipartBody.Part.createFormData("log", logFile.getName(), filePart);
            Call<String> result = userClient.uploadLogFile(userId, logFile.getName(), file, null);
            result.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful())
                    {
                        updatePercent(100);
                        binding.statusTv.setText(R.string.report_completed);
                        binding.buttonStart.setEnabled(true);
                        mBluetoothLeService.stopLog();
                        // Returning to csInitial and re-enabling the button lets the user start a
                        // fresh report.
                        mLogState = LogState.csInitial;
                    }
                    else
                    {
                        // On an unsuccessful HTTP status, as on a network failure below, the
                        // service's logging is left running; onDestroy stops it if still active.
                        binding.statusTv.setText(R.string.error);
                        binding.buttonStart.setEnabled(true);
                        mLogState = LogState.csInitial;
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(ReportActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    binding.statusTv.setText(R.string.error);
                    binding.buttonStart.setEnabled(true);
                    mLogState = LogState.csInitial;
                    // Logs only the cause of the failure, which prints as null when the throwable
                    // has no cause.
                    Log.d(TAG, String.valueOf(t.getCause()));
                }
            });
        }
        else
        {
            binding.statusTv.setText(R.string.internet_not_working);
            binding.buttonStart.setEnabled(true);
            mLogState = LogState.csInitial;
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From Android O onward the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
        // Cancelling both timers keeps queued tasks from calling into the service or views after
        // the activity is gone.
        if (mProtocolTimer != null) {
            mProtocolTimer.cancel();
        }
        if (mRdnTimer != null) {
            mRdnTimer.cancel();
        }
        if (mBluetoothLeService != null)
        {
            // Stops the service's log if a report was still running, for example after a failed
            // upload or when the user leaves mid-report.
            if (mBluetoothLeService.isLogging) {
                mBluetoothLeService.stopLog();
            }
        }
    }
}

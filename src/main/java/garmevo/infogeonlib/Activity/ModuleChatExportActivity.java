/*
 * Exports one chat's messages, read once from the Firebase Realtime Database, into a text file on
 * external storage and hands the file to an email chooser. onCreate reads the chat id and type
 * from the intent and loads like and reply counts from the local database. When AppUtils reports a
 * network, it checks write permission. Once permission is held, either at once or in
 * onRequestPermissionsResult, loadMessages starts a single read. messagesListener copies the
 * children into chatEntries on a new thread; finishExport then calls exportChatToFile on that
 * thread and posts the dialog, message and chooser to the UI thread.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.database.AppDatabaseDao;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import model.ChatMessage;

public class ModuleChatExportActivity extends AppCompatActivity {
    /**
     * Tag for every log call here except the IOException log in exportChatToFile, which uses its
     * own tag.
     */
    String logTag = "filewrite" ;
    /**
     * Assigned in exportChatToFile just before the file is created, and finishExport attaches it.
     * It stays null when the log directory cannot be made.
     */
    File exportFile = null ;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    
    private String pendingText = "";
    /**
     * Raw list of ChatMessage objects, so readers cast each entry. messagesListener fills it and
     * exportChatToFile reads it, both on the same worker thread, in the order the snapshot returns
     * its children.
     */
    private ArrayList        chatEntries = new ArrayList<>();
    /**
     * Maps from message key to a count. onCreate replaces both with getMessageCounts results for
     * type 1 and type 2, and exportChatToFile prints them as the Likes and Replies suffixes. A key
     * with no entry gets no suffix.
     */
    private HashMap likeCounts = new HashMap<>(), replyCounts = new HashMap<>();
    private String userId, userName;

    CustomFontTextView chatEditText;
    ImageView chatImageView;
    AppDatabaseDao dbHelper ;
  
    ProgressDialog progressDialog;

    String firebaseId, chatType;
    DatabaseReference messagesRef;

    /**
     * Returns true only when write permission is already held or the API level is below 23, and in
     * that case loadMessages has already been started. Otherwise it dismisses the progress dialog,
     * requests the permission with code 1 and returns false, leaving onRequestPermissionsResult to
     * continue. onCreate ignores the result.
     */
    public boolean checkStoragePermission()
    {
        boolean status = false ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ( checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(logTag,"Permission is granted");
                loadMessages();
                status = true ;
            } else {

                Log.v(logTag,"Permission is revoked");
                progressDialog.dismiss();
                 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, }, 1);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(logTag,"Permission is granted");
            loadMessages();
            status = true ;
        }
        return status ;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_chat_image_view_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        
        // Shown before any work starts. It is dismissed on the no-network path, on the
        // permission-request path, in finishExport, or in onCancelled.
        progressDialog = new  ProgressDialog(this);
        progressDialog.setMessage("Exporting chat....");
        progressDialog.show();
        
        
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        firebaseId  = getIntent().getStringExtra("firebaseId");
        chatType = getIntent().getStringExtra("chat_type");
        // Reads <chat_type>/<firebaseId>/messages, with both intent extras used as path segments.
        messagesRef = FirebaseDatabase.getInstance().getReference().child(chatType).child(firebaseId).child("messages");

        dbHelper = new AppDatabaseDao(this);
        // Counts come from the local database, not from Firebase, so they reflect what is stored
        // on this device.
        likeCounts = dbHelper.getMessageCounts( firebaseId, 1);
        replyCounts = dbHelper.getMessageCounts(firebaseId, 2);
        prefs          = getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor    = prefs.edit();

        userId = prefs.getString("uid", "");
        userName = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");
        
        chatEditText   = (CustomFontTextView) findViewById(R.id.chatEditText);
        chatImageView = (ImageView) findViewById(R.id.chatImage);
        chatEditText.setVisibility(View.GONE);
        // Without a network the export stops here, before any permission request, and the activity
        // closes.
        if (AppUtils.isNetworkAvailable(this)) {
            checkStoragePermission();
        }else {
            AppUtils.showMessage(this, "Please connect internet and try.");
            progressDialog.dismiss();
            finish();

        }

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is examined, by permission name rather than request code, because a
        // single permission was requested. A denial closes the activity.
        if (grantResults.length > 0) {

                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.v(logTag,"Permission: " + permissions[0] + " was " + grantResults[0]);
                    //resume tasks needing this permission
                    loadMessages();
                }
                else finish();
        }
    }


 

    

    
    /**
     * Runs on the worker thread started in messagesListener, so the file write stays off the main
     * thread and only dialog, toast and intent work is posted with runOnUiThread. A false return
     * and any exception thrown by exportChatToFile both lead to the same "File not exported"
     * message and finish.
     */
    private void finishExport( ){
        try {
            final boolean exported = exportChatToFile( ModuleChatExportActivity.this.firebaseId);
            runOnUiThread(new Runnable() {

                public void run() {
                    progressDialog.dismiss();
                    if (exported) {
                        AppUtils.showMessage(ModuleChatExportActivity.this, "File exported successfully.");
                        Intent sendIntent  = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Module Chat Exported File");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Please find the attached file");

                        if(exportFile == null ){
                            Toast.makeText(ModuleChatExportActivity.this, "Attachment Error", Toast.LENGTH_SHORT).show();
                            ModuleChatExportActivity.this.finish();
                            return ;
                        }

                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
                        startActivity(Intent.createChooser(sendIntent, "Send email..."));
                        ModuleChatExportActivity.this.finish();

                    } else {
                        AppUtils.showMessage(ModuleChatExportActivity.this, "File not exported .");
                        ModuleChatExportActivity.this.finish();
                    }
                }

            });
        }catch (Exception e ){
            Log.e(logTag, "Error: Export failed: " + e.toString());
            runOnUiThread(new Runnable() {

                public void run() {
                    progressDialog.dismiss();
                    AppUtils.showMessage(ModuleChatExportActivity.this, "File not exported .");
                    ModuleChatExportActivity.this.finish();
                }

            });
        }
    }



    /**
     * A single-value listener fires once with the whole messages node, or calls onCancelled, and
     * is then removed automatically.
     */
    public void loadMessages() {
        messagesRef.addListenerForSingleValueEvent( messagesListener);
    }



    ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            // Firebase delivers this callback on the main thread, so copying the children and
            // writing the file move to a new thread.
            Thread thread   = new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList records = new ArrayList<ChatMessage>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        ChatMessage message = child.getValue(ChatMessage.class);
                        // Each copy gets status, isReply and pending set to 0 and takes its key
                        // from the child's snapshot key. exportChatToFile uses that key to look up
                        // counts and replies.
                        message.setStatus("0");
                        message.setIsReply("0");
                        message.setPending("0");
                        message.setKey(child.getKey());
                        message.setChatId(firebaseId);
                        chatEntries.add(message);
                    }

                    finishExport();
                }
            });
            thread.start();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Called on the main thread when the read is refused or cancelled, so the dialog and
            // message are handled directly.
            progressDialog.dismiss();
            AppUtils.showMessage(ModuleChatExportActivity.this, "File not exported .");
            finish();
        }
    };



    /**
     * Writes one line per message in chatEntries, each followed by its replies, with CRLF endings.
     * Returns false when the directory or file cannot be created or a write fails. A parent line
     * is "<date>, <sender> :<text>", then " <Image Omitted>" if it has an image, then ", Likes:n"
     * and ", Replies:n" when counts exist. For example, a message "hi" from sender A with two
     * likes and no image gives "<date>, A :hi, Likes:2".
     */
    public boolean exportChatToFile(String chatId  ){
        String logDirLocation   = "";
        File sdLogDir = null;

        String root = String.valueOf(Environment.getExternalStorageDirectory());
        logDirLocation = root + File.separator + "LOGS" + File.separator;

        Log.d(logTag, "Dumping " + chatId + " At : " + logDirLocation);

        sdLogDir = new File(logDirLocation);

        //Create Directory If It Not Exits
        if (!sdLogDir.exists()) {

            if (!sdLogDir.mkdirs()) {
                Log.e(logTag, "Error: Failed to Create Log Directory");
                return false;
            } else {
                Log.i(logTag, "Log Directory Created Trying to Dump Logs");
            }

        } else {
            Log.i(logTag, "Log Directory Exist Trying to Dump Logs");
        }

        // Create Log File With Timestamp

        try {


            // Names the file <chatId>_<epoch seconds>.txt; for example, chat c1 at 5500 ms gives
            // c1_5.txt. createNewFile returns false when that name already exists, so a second
            // export of the same chat within one second returns false.
            String fileName     =  String.valueOf(System.currentTimeMillis() / 1000) ;
            exportFile  = new File(logDirLocation, chatId + "_" + fileName + ".txt");
            if (exportFile.createNewFile()) {
                FileOutputStream fOut = new FileOutputStream(exportFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);


                for (int index = 0; index < chatEntries.size(); index++) {

                    String line = AppUtils.formatDate(((ChatMessage)chatEntries.get(index)).getTimestamp()) + ", " + ((ChatMessage)chatEntries.get(index)).getSenderName() + " :" + ((ChatMessage)chatEntries.get(index)).getText();
                    String replyText  = "";
                    // An image counts as present only when the field is non-null, non-empty and
                    // not the text "null".
                    if(((ChatMessage)chatEntries.get(index)).getImage() != null && !((ChatMessage)chatEntries.get(index)).getImage().isEmpty() && !((ChatMessage)chatEntries.get(index)).getImage().equals("null"))  {
                        line = line + " <Image Omitted>" ;
                        replyText = " <Image Omitted>" ;
                    }

                    if(likeCounts.get (((ChatMessage)chatEntries.get(index)).getKey() ) != null) line = line + ", Likes:" + likeCounts.get (((ChatMessage)chatEntries.get(index)).getKey() ) ;
                    if( replyCounts.get(((ChatMessage)chatEntries.get(index)).getKey()) != null ) line = line + ", Replies:" + replyCounts.get(((ChatMessage)chatEntries.get(index)).getKey());

                    myOutWriter.append( line );
                    myOutWriter.append("\r\n");                    
                    // Built after the parent line is written, so each reply line quotes the
                    // parent's sender and text, plus " <Image Omitted>" if the parent had an
                    // image. The replies come from the local database for this chat and parent
                    // key, with type 1.
                    replyText = " Reply to : " + ((ChatMessage)chatEntries.get(index)).getSenderName() + " :" + ((ChatMessage)chatEntries.get(index)).getText() + replyText ;
                    ArrayList replyChatEntries = dbHelper.getChatMessageById( this.firebaseId,((ChatMessage)chatEntries.get(index)).getKey(), 1);                    
                    for (int rit = 0; rit < replyChatEntries.size(); rit++) {
                        // Reply lines are indented by nine spaces: "<reply date>,  Reply to :
                        // <parent sender> :<parent text>, <reply sender> : <reply text>".
                        String replyLine = "         " + AppUtils.formatDate(((ChatMessage)replyChatEntries.get(rit)).getTimestamp()) +  ", " + replyText + ", " + ((ChatMessage)replyChatEntries.get(rit)).getSenderName() + " : " + ((ChatMessage)replyChatEntries.get(rit)).getText();
                        if(((ChatMessage)replyChatEntries.get(rit)).getImage() != null && !((ChatMessage)replyChatEntries.get(rit)).getImage().isEmpty() && ! ((ChatMessage)replyChatEntries.get(rit)).getImage().equals("null")) replyLine = replyLine + " <Image Omitted>" ;
                        myOutWriter.append(replyLine);
                        myOutWriter.append("\r\n");
                    }                    
                }
                myOutWriter.close();
                fOut.flush();
                fOut.close();
                return true;
            } else {
                Log.e(logTag, "Error: Failed to Create Log File");
                return false;
            }


        } catch (IOException e) {
            Log.e("Exception", "Error: File write failed: " + e.toString());
            e.fillInStackTrace();
            return false;
        }
    }
}

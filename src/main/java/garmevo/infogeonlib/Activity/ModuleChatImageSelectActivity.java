/*
 * Lets the user pick a camera or gallery image, add text, and send it as a chat message or as a
 * reply. onCreate reads the chat id, type and reply key from the intent, builds the messages and
 * replies references and fixes imageFileName. It opens the image source dialog once the camera
 * permission is held. onActivityResult stores the chosen image in imageUri and shows it, and the
 * send button then calls sendMessage. An image message is first saved locally as pending under a
 * timestamp key and uploaded to Firebase Storage. saveUploadedMessage then pushes it to the
 * Realtime Database and reports the timestamp-to-key change through updateChatSender and
 * broadcastKeyChange. saveMessageLocally also writes into static fields of ModuleChatRoomActivity,
 * so that activity's shared list holds the new message.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.database.AppDatabaseDao;
import app.image.BitmapSaver;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.R;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.ChatMessage;

public class ModuleChatImageSelectActivity extends AppCompatActivity  {

    TextView               sendButton      , removeImageButton;
    CustomFontEditTextView messageEditText ;
    ImageView              previewImage;
    ImageView              imageButton     ;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao         dbHelper;
    private String userId, userName;
    String chatId;
    /**
     * Key of the message being replied to, taken from the chatReplyRef extra; an empty value means
     * a top-level message. It decides between the messages and replies nodes, and is cleared to
     * empty after a reply is pushed.
     */
    private String chatType = "", pendingReplyKey = "";
    FirebaseStorage        storage;
    StorageReference       storageRef;
    File chatImageDir                 = null;
    ProgressDialog         uploadDialog;
    DatabaseReference      messagesRef,
                           repliesRef;
    /**
     * Set only in onActivityResult: a file Uri for a camera shot or the picker's Uri for a gallery
     * pick. Null means no image, which sends sendMessage down the text path.
     */
    Uri                    imageUri;
    String                 imagePath;    
    /**
     * Fixed once in onCreate as "<uid>_<timestamp>.jpg". The camera output file, the gallery copy
     * and the Storage path <chatId>/<name> all use it, so a retake overwrites the same local file.
     */
    String                 imageFileName = "";
    
  


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chat_image_select_layout);

        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("Uploading....");
        uploadDialog.setCancelable(false);
        storage       = FirebaseStorage.getInstance();
        storageRef    = storage.getReference();
        

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        this.pendingReplyKey = this.getIntent().getStringExtra("chatReplyRef");
        this.chatId   = this.getIntent().getStringExtra("firebaseId");
        this.chatType = this.getIntent().getStringExtra("chat_type");
        // Both extras are used as path segments, giving <chat_type>/<firebaseId>, with messages
        // and replies as its children.
        DatabaseReference databaseRef   =  FirebaseDatabase.getInstance().getReference().child(this.chatType).child(this.chatId);
        messagesRef   = databaseRef.child("messages");
        repliesRef    = databaseRef.child("replies");
        dbHelper = new AppDatabaseDao(this);

        prefs          = getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor    = prefs.edit();

        userId = prefs.getString("uid", "");
        userName = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");




        // Per-chat folder in app-specific external storage: Garmevo/ChatImages/<chatId>. The camera
        // handler recreates it with mkdirs, which also makes missing parents.
        chatImageDir = new File(getExternalFilesDir("Garmevo"), "/ChatImages/" + chatId);
        if (!chatImageDir.exists()) {
            chatImageDir.mkdir();
        }
        
        
        imageFileName = userId + "_" + AppUtils.currentTimestamp() + ".jpg";
        messageEditText   = (CustomFontEditTextView) findViewById(R.id.chatEditText);
        sendButton        = (TextView) findViewById(R.id.chatSendButton);

        previewImage      = (ImageView) findViewById(R.id.chatImage);
        imageButton       = (ImageView) findViewById(R.id.chatImageButton);
        removeImageButton = (TextView) findViewById(R.id.removeImage);
        messageEditText.setText(this.getIntent().getStringExtra("msgText")) ;
        // Only CAMERA is checked here. When it is granted the source dialog opens at once;
        // otherwise the dialog waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestMediaPermissions();
        }else {
            showImageSourceDialog();
        }



        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                
                // Nothing is sent when the text is empty and no image is attached.
                if (messageEditText.getText().toString().isEmpty() && imageUri == null) return;

                
                
                sendMessage();
            }
        });


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleChatImageSelectActivity.this.showImageSourceDialog();
            }
        });

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the image deletes the local file when the Uri's path names one, then
                // closes the screen without sending.
                if (imageUri != null) {
                    File file     = new File(imageUri.getPath());
                    if(file.exists()) file.delete();
                    imageUri    = null;
                }
                removeImageButton.setVisibility(View.GONE);
                previewImage.setImageBitmap(null);
                ModuleChatImageSelectActivity.this.finish();
            }
        });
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
        if (grantResults.length > 0) {
            // Only request code 2 and the first result, which is CAMERA in both request arrays,
            // are checked. A denial leaves the screen open with no dialog.
            if ( requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceDialog();
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // camera
                    try {
                        // The camera wrote into the file prepared in showImageSourceDialog, found
                        // here by imageFileName. imageUri is set to a file Uri of that file.
                        File file = chatImageDir;
                        // listFiles returns null when the folder cannot be read; that throws here
                        // and is caught below, leaving imageUri unchanged.
                        for (File temp : file.listFiles()) {
                            if (temp.getName().equals(imageFileName)) {
                                file = temp;
                                break;
                            }
                        }

                        if (file.exists()) {
                            imageUri = Uri.fromFile(file);
                            removeImageButton.setVisibility(View.VISIBLE);
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            previewImage.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: // gallery
                    try {

                        // The picker's Uri stays in imageUri for the upload. The decoded bitmap
                        // serves only the preview and the copy saved under imageFileName in
                        // chatImageDir.
                        imageUri  = data.getData();
                        if (imageUri != null) {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            previewImage.setImageBitmap(bitmap);
                            removeImageButton.setVisibility(View.VISIBLE);
                             saveBitmap(chatImageDir, imageFileName, bitmap);
                        }

                       

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // A successful result with any other request code closes the screen.
                default:
                    finish();
                    break;
            }
        }

    }

    /**
     * With an image, a pending local row keyed by the timestamp is written first, whether online
     * or not. When online, the file is then uploaded to Storage at <chatId>/<imageFileName>, for
     * example c1/u1_123.jpg, and the success callback calls saveUploadedMessage with the same
     * timestamp. Without an image, text goes straight to Firebase when online and to a local row
     * otherwise. The activity finishes right after starting the upload, and the callback later
     * reads this instance's fields.
     */
    private void sendMessage(  ){

        final String timeStamp = AppUtils.currentTimestamp();

        if (imageUri != null) {
            final String referencePath  = this.chatId + "/" + imageFileName;
            if (AppUtils.isNetworkAvailable(this)) {
                saveMessageLocally(referencePath, timeStamp);
                StorageReference imageRef = storageRef.child(referencePath);
                imageRef.putFile(imageUri)           .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                System.out.println("file referenc  path>>>>" + taskSnapshot.getMetadata().getReference().toString());
                                String imageUrl = taskSnapshot.getMetadata().getReference().toString();
                                ModuleChatImageSelectActivity.this.saveUploadedMessage(imageUrl, timeStamp);
                            }
                        });
            } else {
                saveMessageLocally(referencePath, timeStamp);
            }
            finish();
            return;
        }
        // Online text messages get no local row; pushMessage writes them directly.
        if (AppUtils.isNetworkAvailable(this)) {
            pushMessage("");
        } else {
            saveMessageLocally("", timeStamp);
        }
        finish();
    }


    /**
     * Builds a pending message (pending 1) whose key, timestamp and senderId are all the
     * timestamp, with the user id in senderUid, and sets the reply fields when pendingReplyKey is
     * non-empty. After saving it to the local database, it sets ModuleChatRoomActivity's static
     * pendingReturn and pendingReplyKey and appends the message to its static chatMessages list.
     */
    private void saveMessageLocally(String imageRef, String timeStamp) {
        List chatMessages = new ArrayList  ();
        ChatMessage message = new ChatMessage();
        message.setKey(timeStamp);
        message.setTimestamp(timeStamp);
        message.setText(this.messageEditText.getText().toString());
        if (!imageRef.isEmpty()) message.setImage(imageRef);
        message.setSenderName(this.userName);
        // timeStamp is this row's temporary identity; saveUploadedMessage later passes it to
        // updateChatSender and broadcastKeyChange as the old key.
        message.setSenderId(timeStamp);
        message.setSenderUid(this.userId);
        message.setChatId(this.chatId);
        message.setChatType(this.chatType);
        message.setPending("1");
        if(this.pendingReplyKey.isEmpty()) {
            message.setStatus("0");
            message.setIsReply("0");
        }
        else { //Reply message
            message.setStatus("0");
            message.setIsReply("1");
            message.setReplyRef(this.pendingReplyKey);
            // For replies the parent key goes into both replyRef and messageId.
            message.setMessageId(this.pendingReplyKey);
        }

        chatMessages.add(message);
        this.dbHelper.saveChatMessages(chatMessages);
        ModuleChatRoomActivity.pendingReturn = true;
        ModuleChatRoomActivity.pendingReplyKey = this.pendingReplyKey;
        ModuleChatRoomActivity.chatMessages.add(message);       
    }









    
    /**
     * Shows a bottom dialog with camera, gallery and cancel rows. Camera starts request 1 and
     * gallery starts request 2, both handled in onActivityResult. Cancel also closes the activity,
     * while dismissing with back only closes the dialog.
     */
    private void showImageSourceDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // MATCH_PARENT for both width and height, and the content sits at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        dialog.setTitle("Chat Image");

        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.linear3);
        View view = dialog.findViewById(R.id.view3);
        cancel.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

        TextView camera_textview = (TextView) dialog.findViewById(R.id.txt_camera);
        TextView gallery_textview = (TextView) dialog.findViewById(R.id.txt_gallery);

        camera_textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
        gallery_textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);

        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                chatImageDir = new File(getExternalFilesDir("Garmevo"), "/ChatImages/" + chatId);
                if (!chatImageDir.exists()) {
                    chatImageDir.mkdirs();
                }
                File image = new File(chatImageDir.getPath() + File.separator + imageFileName);

                imagePath = image.getAbsolutePath();
                try {
                    // Any earlier file with this name is deleted and an empty one created, so the
                    // camera writes into a fresh file.
                    if (image.exists()) image.delete();
                    image.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The authority <package>.provider must match a FileProvider declared for the app.
                // The grant flags let the camera app write to this content Uri.
                Uri outputUri = FileProvider.getUriForFile(
                        ModuleChatImageSelectActivity.this, getApplicationContext().getPackageName() + ".provider", image
                );
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ModuleChatImageSelectActivity.this.startActivityForResult(cameraIntent, 1);
                dialog.dismiss();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ModuleChatImageSelectActivity.this.startActivityForResult(galleryIntent, 2);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    
    /**
     * Failures from BitmapSaver are only printed; the preview and imageUri are kept either way.
     */
    private void saveBitmap(File path, String name, Bitmap image) {
 
        try {
            BitmapSaver imageSaver = new BitmapSaver();
            imageSaver.saveBitmap(path, name, image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    /**
     * sendMessage calls this only with an empty imageRef, so the pushed message carries only text
     * and sender, with a fresh timestamp and no local row. A reply goes to the replies node with
     * replyRef set, and pendingReplyKey is then cleared.
     */
    private void pushMessage(String imageRef) {

        ChatMessage message  = new ChatMessage();
        message.setTimestamp(AppUtils.currentTimestamp());
        message.setText(this.messageEditText.getText().toString());
        if( !imageRef.isEmpty()) message.setImage(imageRef);
        message.setSenderName(this.userName);
        message.setSenderId(this.userId);
        if(this.pendingReplyKey.isEmpty()) {
            this.messagesRef.getRef().push().setValue(message);
        }
        else {//Reply message
            message.setReplyRef(this.pendingReplyKey);
            this.repliesRef.getRef().push().setValue(message);
            this.pendingReplyKey = "";      
        }
     }



    private void hideKeyboard() {
        try{
            // Posted on the edit text with a 200 ms delay, after which the soft keyboard is hidden
            // from its window.
            messageEditText.postDelayed(new Runnable() {
                public void run()
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                }
            }, 200);

        }catch(Exception e ){
            e.printStackTrace();
        }
    }


/**
 * Sends a broadcast carrying the old timestamp key and the new Firebase key as extras, so any
 * receiver registered for this action can update its copy.
 */
public void broadcastKeyChange(String oldKey, String newKey){
 Intent intent = new Intent();
 intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE" );
 intent.addCategory(Intent.CATEGORY_DEFAULT);
 intent.putExtra("oldKey", oldKey);
 intent.putExtra("newKey", newKey);
 sendBroadcast(intent);
}


    /**
     * Asks when the camera or media read permission is missing. API 33+ uses READ_MEDIA_IMAGES; older
     * versions use READ_EXTERNAL_STORAGE. Code 2 is handled in onRequestPermissionsResult.
     */
    public void requestMediaPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;

        // Android 13+ (API 33+)
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The request also lists the storage permissions, although only CAMERA and
                // READ_MEDIA_IMAGES are checked above.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
            }
        }
        // Below Android 13
        else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
            }
        }
    }






    private void saveUploadedMessage(String imageRef, String timeStamp) {
        ChatMessage message  = new ChatMessage();
        message.setTimestamp(timeStamp);
        message.setText(this.messageEditText.getText().toString());
        if( ! imageRef.isEmpty() ) message.setImage(imageRef);
        message.setSenderName(this.userName);
        message.setSenderId(this.userId);
        String firebaseKey = "";

        if(this.pendingReplyKey.isEmpty()) {
            // push().getKey() only generates a key on the client; the write happens on the next
            // line.
            firebaseKey =  this.messagesRef.getRef().push().getKey();
            this.messagesRef.child(firebaseKey).setValue(message);
        }
        else {//Reply message
            message.setReplyRef(this.pendingReplyKey);

          firebaseKey  = this.repliesRef.getRef().push().getKey();

            this.repliesRef.child(firebaseKey).setValue(message);

            this.pendingReplyKey = "";
        }
        this.dbHelper.updateChatSender(timeStamp, firebaseKey, imageRef);
        broadcastKeyChange(timeStamp, firebaseKey);
    }




}

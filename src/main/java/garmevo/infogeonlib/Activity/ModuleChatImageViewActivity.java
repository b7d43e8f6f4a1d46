/*
 * Shows a chat message's text and image, reading the image's storage path and a per-chat id from
 * the launching intent and the signed-in user's name from shared preferences. onCreate wires up
 * the views and hands the path to loadPhoto. loadPhoto maps the path to a file under the app's
 * external ChatImages folder and downloads it from Firebase Storage only when no such file exists
 * yet. isWithin checks each computed path before it is used.
 */
package garmevo.infogeonlib.Activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.image.ChatImageLoader;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

public class ModuleChatImageViewActivity extends AppCompatActivity {
	
	CustomFontTextView messageText;
    ImageView chatImage;

    private SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private String userId;
    private String userName;

    FirebaseStorage firebaseStorage;
    StorageReference storageReference;

    /**
     * Replaced in onCreate by the "chatPhotoUrl" extra, which is null if the intent lacks it.
     */
    private String photoUrl = "";

    String firebaseId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_chat_image_view_layout);

        firebaseStorage = FirebaseStorage.getInstance();
        // Root of the default bucket; loadPhoto resolves each download with child(path) against
        // it.
        storageReference = firebaseStorage.getReference();
        
        photoUrl=getIntent().getStringExtra("chatPhotoUrl");
        firebaseId=getIntent().getStringExtra("firebaseId");

        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        editor = preferences.edit();

        // Missing keys fall back to "", so with no stored names userName is a single space.
        userId = preferences.getString("uid", "");
        userName = preferences.getString("first_name", "") + " " + preferences.getString("last_name", "");

        messageText = (CustomFontTextView) findViewById(R.id.chatEditText);
        chatImage = (ImageView) findViewById(R.id.chatImage);
        
        messageText.setText(getIntent().getStringExtra("msgText"));
        
        loadPhoto(photoUrl);
    }
    
    private void loadPhoto(String url) {
        try{

            // Per-chat folder named after the firebaseId extra, checked below so a value such as
            // "../x" cannot point outside ChatImages.
            final File upDir = new File(getExternalFilesDir("Garmevo"), "/ChatImages/"+firebaseId);
            final File chatImagesDir= new File(getExternalFilesDir("Garmevo"), "/ChatImages");
            if (!isWithin(chatImagesDir, upDir)) {
                return;
            }
            if (!upDir.exists()) {
                // mkdir creates only the last folder level, and its result is not checked.
                upDir.mkdir();
            }
            System.out.println("photo url>>>"+url);
            // For gs:// URLs keep only the last two path segments as the storage path
            if(url.startsWith("gs")){
                String temp=url.substring(0,url.lastIndexOf('/'));
                System.out.println("temp url>>>"+temp);
                url = url.substring(temp.lastIndexOf('/') + 1,url.length());
                System.out.println("original url>>>"+url);
            }
            // The storage path doubles as a relative cache path, so the same path always maps to
            // the same local file.
            final File localFile = new File(chatImagesDir, url);
            if (!isWithin(chatImagesDir, localFile)) {
                return;
            }
            if (!localFile.exists()) {
                // Firebase delivers the success and failure callbacks on the main thread, so they
                // can update the ImageView directly.
                storageReference.child(url).getFile(localFile)
                        .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot s) {
                                Bitmap bmp = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                                chatImage.setImageBitmap(bmp);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(getApplicationContext(), "Unable to load image", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Already on disk: the storage path and 500 go to ChatImageLoader instead of
                // decoding here.
                ChatImageLoader imageLoader=new ChatImageLoader(ModuleChatImageViewActivity.this);
                imageLoader.display(url,chatImage,500);
            }
        }catch(Exception e){
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and appending the
     * separator stops "/x/ChatImagesOld" from counting as inside "/x/ChatImages". getCanonicalPath
     * may throw IOException, which the catch in loadPhoto absorbs.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
}

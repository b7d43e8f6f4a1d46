package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import app.database.AppDatabaseDao;
import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import model.ChannelItem;
import model.DocumentItem;
import model.ModuleItem;

/**
 * Shows a header for a channel, module or document, chosen by the "type" extra and keyed by the
 * "chid" extra. Every label and the image are filled from the first database row only.
 */
public class ChannelModuleInfoActivity extends AppCompatActivity {
    private String channelId;
    CustomFontTextView modulesCount, channelName, channelDesc,modulesCountText;
    ImageView channelImage;
    CoordinatorLayout overviewLayout;
    List channels = new ArrayList();
    ArrayList moduleRows;
    int type = 0;
    AppDatabaseDao dbHelper;
    LinearLayout modulesCountLayout,moduleChatLayout;
    CustomFontTextView moduleChat;

    @Override
    public void onBackPressed() {
        // The transition is overridden after super so the closing animation replaces the default
        // one.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details,R.anim.right_out_left_in_details);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_module_info_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        overviewLayout = findViewById(R.id.overview);
        dbHelper = new AppDatabaseDao(this);
        //to show back button on the side
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra gives -1, which matches no case below, so the layout's own placeholder
        // content stays.
        type = getIntent().getIntExtra("type",-1);
        channelName = findViewById(R.id.channelName);
        channelDesc = findViewById(R.id.channelDesc);
        channelImage = findViewById(R.id.channelImage);
        modulesCount = findViewById(R.id.modulesCount);
        modulesCountText = (CustomFontTextView)findViewById(R.id.modulesCountText);
        modulesCountLayout = (LinearLayout)findViewById(R.id.modulesCountLinear);
        moduleChatLayout = (LinearLayout)findViewById(R.id.moduleChatLinear);
        moduleChat = (CustomFontTextView)findViewById(R.id.moduleChat);


        channelId = getIntent().getStringExtra("chid");

        // 0 is a channel's modules, 1 and 3 are a module's documents (3 also hides the count and
        // shows chat), and 2 is a single document.
        switch (type){
            case 0:
                //this is a module list activity that we are catering to !
                showChannelInfo();
                break;

            case 1:
            case 3:
                //this is a document list activity that we are catering to !
                showModuleInfo();
                break;

            case 2:
                showDocumentInfo();
                break;
        }
    }

    /**
     * Any exception ends the fill-in early. Views already set keep their values and the rest stay
     * as laid out.
     */
    private void showChannelInfo(){
        try{
            //get the current channel's row!
            channels = dbHelper.getChannels(channelId,"");
            if(channels.size() <= 0){
                return;
            }
            modulesCountText.setText("Number of modules :");
            channelName.setText(((ChannelItem)channels.get(0)).getName());
            channelDesc.setText(((ChannelItem)channels.get(0)).getDescription());
            // The counts arrive as strings keyed by channel id. A channel with no entry shows "0".
            LinkedHashMap <String ,String> moduleCount = dbHelper.countModulesByChannel();
            if(moduleCount.get(channelId) != null){
                modulesCount.setText(moduleCount.get(channelId));
            }
            else{
                modulesCount.setText("0");
            }

            //showing image
            if(!((ChannelItem)channels.get(0)).getImageUrl().equals("")){
                ImageLoader imgLoader = new ImageLoader(this,true);
                imgLoader.displayWithLabel(((ChannelItem)channels.get(0)).getImageUrl(), channelImage, 200,null);
            }else{
                channelImage.setImageResource(R.drawable.channels_default_image);
            }
            //DisplayMetrics - Structure describing general information about a display, such as its size, density, and font scaling.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            final int screenWidth = displaymetrics.widthPixels; //we Set the width to fill the screen and set the height to 9/16 of the width to maintain the aspect ratio
            // 1.77777778 is about 16/9, so height is 9/16 of the width. For example, 1080 px wide
            // gives 607 px, because the quotient 607.499… is truncated.
            final int screenHeight = (int)((double)screenWidth/1.77777778);
            try{
                //then set the view
                channelImage.requestLayout();
                // These write into the existing layout params. The requestLayout call above
                // schedules the pass that applies them. Only this branch also forces the width.
                channelImage.getLayoutParams().width = screenWidth;
                channelImage.getLayoutParams().height = screenHeight;
            }catch(Exception er){
            }

        }catch(Exception err){
        }
    }

    /**
     * The channel id extra is used here as the key for a document, and the first document row
     * supplies title, type and description. Its module's first row supplies the image.
     */
    private void showDocumentInfo(){
        try{
            final ArrayList moduleLessons = dbHelper.getModuleDocuments(channelId);
            if(moduleLessons.size() > 0){
                moduleRows = dbHelper.getModulesByMid(((DocumentItem)moduleLessons.get(0)).getModuleId());
            }
            if(moduleRows.size() <= 0){
                return;
            }

            //set the count label text!
            if(((DocumentItem)moduleLessons.get(0)).getType().equals("section")){
                modulesCountText.setText("Type");
                modulesCount.setText("Section");
            }
            else{
                modulesCountText.setText("Type");
                modulesCount.setText(((DocumentItem)moduleLessons.get(0)).getFormat().toUpperCase());
                // An empty format upper-cases to an empty string, so this relabels it "Quiz" and
                // overrides the text set on the line above.
                if(((DocumentItem)moduleLessons.get(0)).getFormat().equals("")){
                    modulesCount.setText("Quiz");
                }
            }

            channelName.setText(((DocumentItem)moduleLessons.get(0)).getTitle());
            // An empty description is hidden, but its text is still assigned below, so the view
            // never keeps text from an earlier state.
            if(((DocumentItem)moduleLessons.get(0)).getDescription().equals("")){
                channelDesc.setVisibility(View.GONE);
            }else{
                channelDesc.setVisibility(View.VISIBLE);
            }
            channelDesc.setText(((DocumentItem)moduleLessons.get(0)).getDescription());

            //showing image
            if(!((ModuleItem)moduleRows.get(0)).getImageUrl().equals("")){
                ImageLoader imgLoader = new ImageLoader(this,true);
                imgLoader.displayWithLabel(((ModuleItem)moduleRows.get(0)).getImageUrl(), channelImage, 200,null);
            }else{
                this.channelImage.setImageResource(R.drawable.channels_default_image);
            }
            //DisplayMetrics - Structure describing general information about a display, such as its size, density, and font scaling.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            final int screenWidth = displaymetrics.widthPixels; //we Set the width to fill the screen and set the height to 9/16 of the width to maintain the aspect ratio
            final int screenHeight = (int)((double)screenWidth/1.77777778);
            try{
                //then set the view
                channelImage.requestLayout();
                channelImage.getLayoutParams().height = screenHeight;
            }catch(Exception er){
            }
        }catch(Exception err){
        }
    }
    /**
     * The channel id extra is treated as a module id. The first module row supplies title,
     * description, image and, for type 3, the chat text.
     */
    private void showModuleInfo(){
        try{
            //get the module entries for the current id
            moduleRows = dbHelper.getModulesByMid(channelId);
            if(moduleRows.size() <= 0){
                return;
            }
            // Type 3 hides the whole count row, both the container and its two labels.
            if(type == 3){
                modulesCountLayout.setVisibility(View.GONE);
                modulesCountText.setVisibility(View.GONE);
                modulesCount.setVisibility(View.GONE);
            }
            else{
                //unless the type is 3 we show the number of documents in that module
                LinkedHashMap <String ,String> documentCount = dbHelper.getModuleDocumentCounts();
                modulesCountText.setText("Number of documents :");
                if(documentCount.get(channelId) != null){
                    modulesCount.setText(documentCount.get(channelId));
                }
                else{
                    modulesCount.setText("0");
                }
            }
            channelName.setText(((ModuleItem)moduleRows.get(0)).getTitle());
            if(((ModuleItem)moduleRows.get(0)).getDescription().equals("")){
                channelDesc.setVisibility(View.GONE);
            }else{
                channelDesc.setVisibility(View.VISIBLE);
            }
            channelDesc.setText(((ModuleItem) moduleRows.get(0)).getDescription());
            //showing image
            if(!((ModuleItem)moduleRows.get(0)).getImageUrl().equals("")){
                ImageLoader imgLoader = new ImageLoader(this,true);
                imgLoader.displayWithLabel(((ModuleItem)moduleRows.get(0)).getImageUrl(), channelImage, 200,null);
            }else{
                channelImage.setImageResource(R.drawable.channels_default_image);
            }
            //DisplayMetrics - Structure describing general information about a display, such as its size, density, and font scaling.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            final int screenWidth = displaymetrics.widthPixels; //we Set the width to fill the screen and set the height to 9/16 of the width to maintain the aspect ratio
            final int screenHeight = (int)((double)screenWidth/1.77777778);
            try{
                //then set the view
                channelImage.requestLayout();
                channelImage.getLayoutParams().height = screenHeight;
                // The chat row is shown only for type 3. It sits inside the inner try, so a
                // failure while sizing the image also leaves it hidden.
                if(type == 3){
                    moduleChatLayout.setVisibility(View.VISIBLE);
                    moduleChat.setText(((ModuleItem) moduleRows.get(0)).getChat());
                }
            }catch(Exception er){
            }

        }catch(Exception err){

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //when it is going to finish the back animation should have to played
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed so it plays the same exit
                // animation as the system back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

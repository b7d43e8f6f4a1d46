/*
 * Runs the introduction pages: a ViewPager2 swipes through four pages built from parallel title,
 * image and description collections, and a row of dots tracks the selected page. The nested
 * adapter reads those collections by position, so they must keep the same length, with
 * getItemCount taken from titles. onCreate fills descriptions before it attaches the adapter,
 * builds the dots, then keeps them in step through the page-change callback. The two buttons lead
 * to login or to the invite screen.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OnBoardAppInfoActivity extends AppCompatActivity {
    CustomFontTextView loginButton, inviteButton;
    ViewPager2 viewPager;
    LinearLayout dotsLayout;
    ImageView[] dots;
    /**
     * Filled in onCreate in page order; index i pairs with titles[i] and imageIds[i].
     */
    ArrayList descriptions = new ArrayList();
    int[] imageIds = {R.drawable.ic_stay_informed_rev_new, R.drawable.ic_stay_information_icon, R.drawable.ic_manage_accounts_image, R.drawable.ic_get_trained_image};
    String[] titles = {"Stay informed", "Share information","Manage accounts","Get Trained"};

    /**
     * Rebuilds the dot row from scratch with one inactive dot per page; setMargins takes pixels,
     * so the 8s are raw pixels.
     */
    private void addDots(int count){
        dots = new ImageView[count];
        dotsLayout.removeAllViews();

        for(int i = 0; i < count; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.inactive_dot);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board_layout);
        loginButton = (CustomFontTextView) findViewById(R.id.get_login);
        inviteButton = (CustomFontTextView) findViewById(R.id.invite);


        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) findViewById(R.id.dotsLayout);
        descriptions.add("Your corporate info in one place, easily searchable.");
        descriptions.add("Fill up forms, submit. It's that easy.");
        descriptions.add("All your accounts in one place. Easily managed.");
        descriptions.add("Complete module, score points, get certified.");
        viewPager.setAdapter(new OnBoardPageAdapter());
        // The dots must exist before selectDot(0), because selectDot reads the dots array.
        addDots(descriptions.size());
        selectDot(0);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OnBoardAppInfoActivity.this, LoginActivity.class);
                startActivity(i);
                // Finishing means Back from login does not return to these pages; the invite
                // button below keeps this screen on the stack.
                finish();
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OnBoardAppInfoActivity.this, InviteActivityMobileNo.class);
                startActivity(i);
            }
        });
    }

    /**
     * Marks only the dot at index as active; an index outside the array leaves every dot inactive.
     */
    private void selectDot(int index) {
         for(int i = 0; i < dots.length; i++) {
             if(i==index)
            dots[i].setImageResource(R.drawable.active_dot);
             else{
                 dots[i].setImageResource(R.drawable.inactive_dot);
             }

         }
    }


/**
 * Nested inside the activity, so it reads titles, descriptions and imageIds directly.
 */
class OnBoardPageAdapter extends RecyclerView.Adapter<OnBoardPageAdapter.OnBoardPageViewHolder> {

    @Override
    public OnBoardPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.on_board_app_single_layout, parent, false);
        return new OnBoardPageViewHolder(view);
    }

    @Override
    public void onBindViewHolder( OnBoardPageViewHolder holder, int position) {

        // Re-reads the position from the holder; since the page list never changes, it matches the
        // bound position.
        position = holder.getAdapterPosition();
        String title = titles[position];
        String description = (String) descriptions.get(position);
        int imageResId = imageIds[position];


        // Glide loads the drawable resource id into the page image.
        Glide.with(holder.pageImage.getContext()).load(imageResId).into(holder.pageImage);
        holder.titleText.setText(title);
        holder.descText.setText(description);

    }

    @Override
    public int getItemCount() {
        // The page count comes from titles, so descriptions and imageIds need at least as many
        // entries, or binding would index past their ends.
        return titles.length;
    }

    class OnBoardPageViewHolder extends RecyclerView.ViewHolder {
        ImageView pageImage;
        TextView titleText, descText;


        OnBoardPageViewHolder(View itemView) {
            super(itemView);
            pageImage = (ImageView) itemView.findViewById(R.id.infoImage);
            titleText = (TextView) itemView.findViewById(R.id.infoName);
            descText = (TextView) itemView.findViewById(R.id.infoDesc);
        }
    }
}
}

package garmevo.infogeonlib.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import model.ModuleItem;
import model.ShowcaseEntry;

/**
 * Shows a module's showcase documents in two lists, the user's submissions and the entries open
 * for voting, each row with its comment, vote and view counts.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    ArrayList items;
    private ArrayList pendingItems;
    /**
     * Static, so it outlives this activity and is shared by every instance. The vote listener
     * keeps its liked flags in step by position.
     */
    public static ArrayList sharedItems;
    private ArrayList voteItems;

    Toolbar toolbar;
    CustomFontTextView titleText,subtitleText,completionText;
    FrameLayout contentContainer;

    private String entityType, moduleId;
    private String fileGuid;
    private String fileType;

    ArrayList moduleList;
    String courseId,documentType,documentTitle,documentUrl,approvalStatus,upvotedFlag,lastAction;
    CustomFontTextView contentText;
    AppBarLayout appBar;
    LinearLayout footerLayout,moduleInfoLayout,ratingLayout;

    private RecyclerView recyclerView,voteList,commentList;
    ShowcaseVoteAdapter voteAdapter;
    LinearLayout.LayoutParams firstItemParams;
    int selectedIndex=0;
    ShowcaseEntry currentEntry;
    ApiHolder.DatabaseHelper repository;
    AlertDialog alertDialog;
    DownloadProgressReceiver fetchReceiver;
    IntentFilter intentFilter;
    long currentTime;
    long currentTime2;
    long startTime;

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    Handler mainHandler= new Handler(Looper.getMainLooper());
    ImageView backButton;

    /**
     * Maps submission id to an Integer vote count, kept in insertion order.
     */
    LinkedHashMap likeCounts = new LinkedHashMap<>();

    HashMap itemStatus = new HashMap<>();
    HashMap attempts = new HashMap<>();
    private boolean chatOpened = false;
    /**
     * Stays "0" until a channel id is cached. It is sent as is with every stored vote count.
     */
    String cachedChannelId = "0";

    /**
     * Binds the user's own submissions: status and approval labels, file icon and comment count,
     * with taps opening the item or its chat room.
     */
    public class ShowcaseSubmissionAdapter extends RecyclerView.Adapter implements Filterable {

        Context context;
        private ArrayList items = new ArrayList<>();
        int layoutResId;

        public ShowcaseSubmissionAdapter(Context context, int layoutResId, ArrayList listShowcaseItemModel)
        {
            items.addAll(listShowcaseItemModel);
            this.context = context;
            this.layoutResId = layoutResId;
            // The copy made just above becomes the activity-wide pendingItems. getItemCount and
            // onBindViewHolder read pendingItems, not items, so whichever submission adapter was
            // built last decides what is shown. Changes to the list passed in are not seen until a
            // new adapter is constructed.
            pendingItems = items;
        }

        private class SubmissionViewHolder extends RecyclerView.ViewHolder {
            TextView fileNameText,statusText,seenDocText,commentText;
            ImageView statusIcon,fileDocImage,seenTick;
            LinearLayout statusLayout,commentsCountLayout,parentLayout,seenLayout;

            public SubmissionViewHolder(View v) {
                super(v);
                fileNameText = v.findViewById(R.id.fileNameTV);
                seenDocText = v.findViewById(R.id.seenDoc);
                statusText = v.findViewById(R.id.statusTV);
                commentText = v.findViewById(R.id.tvComment);
                fileDocImage = v.findViewById(R.id.fileDocImage);
                seenTick = v.findViewById(R.id.seenTick);
                statusIcon = v.findViewById(R.id.statusIV);
                statusLayout = v.findViewById(R.id.statusLL);
                commentsCountLayout = v.findViewById(R.id.commentsCountLL);
                parentLayout = v.findViewById(R.id.parentLL);
                seenLayout = v.findViewById(R.id.seenLL);
            }
        }
        @Override
        public int getItemCount() {
            return pendingItems.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final SubmissionViewHolder submissionViewHolder = (SubmissionViewHolder) holder;

            submissionViewHolder.fileNameText.setText(((ShowcaseEntry) pendingItems.get(position)).getFileName());
            // These activity fields are overwritten on every bind, so after scrolling they hold
            // the last row bound, not any chosen row.
            courseId = ((ShowcaseEntry) pendingItems.get(position)).getSubmitStatus();
            documentType = ((ShowcaseEntry) pendingItems.get(position)).getDocumentType();
            documentTitle = ((ShowcaseEntry) pendingItems.get(position)).getFileName();
            documentUrl = ((ShowcaseEntry) pendingItems.get(position)).getDocumentUrl();
            approvalStatus = ((ShowcaseEntry) pendingItems.get(position)).getApprovalStatus();
            fileGuid = ((ShowcaseEntry) pendingItems.get(position)).getGuid();


            // Submit status sets the label first. The approval checks below run afterwards and
            // override it for "1" and "2", so this order decides which label wins.
            if (courseId.equals("1")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_submitted);
                submissionViewHolder.statusText.setText("Submitted");

            }
            else if (courseId.equals("0")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_not_submitted_01);
                submissionViewHolder.statusText.setText("Not Submitted");

            }

            // fileType is one activity-wide value, so every row gets the same icon. "1" and "3"
            // both show the video icon, and any other value shows the audio icon.
            if (fileType.equals("1")) {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else if (fileType.equals("2")) {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            } else if (fileType.equals("3")) {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }

            if (approvalStatus.equals("1")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_approved);
                submissionViewHolder.statusText.setText("Approved");
            }
            else if (approvalStatus.equals("2")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_re_submit);
                submissionViewHolder.statusText.setText("Re-Submit");

            }

            // The seen marker shows only for a submitted item whose approval status is neither
            // empty nor "0".
            if (!approvalStatus.equals("0") && !courseId.equals("0")
                    && !approvalStatus.equals("")) {

                submissionViewHolder.seenLayout.setVisibility(View.VISIBLE);

            }
            else {
                submissionViewHolder.seenLayout.setVisibility(View.GONE);
            }

            // A guid that is empty or the literal text "null" counts as absent, so the row shows
            // "0 Comment" and tapping the comment count does nothing.
            if (!((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("")
                    && !((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("null")) {

                if (attempts.get(((ShowcaseEntry) pendingItems.get(position)).getGuid()) != null) {
                    String commentCount = String.valueOf(attempts.get(((ShowcaseEntry) pendingItems.get(position)).getGuid()));
                    // Counts of "0" and "1" take the singular label. Anything else, e.g. "5",
                    // becomes "5 Comments".
                    if (commentCount.equals("0") || commentCount.equals("1")) {
                        submissionViewHolder.commentText.setText(commentCount + " Comment");
                    }
                    else {
                        submissionViewHolder.commentText.setText(commentCount + " Comments");
                    }
                }
                else {
                    submissionViewHolder.commentText.setText("0 Comment");
                }
            }
            else {
                submissionViewHolder.commentText.setText("0 Comment");
            }

            submissionViewHolder.commentsCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("showcase guid"+((ShowcaseEntry) pendingItems.get(position)).getGuid());
                    if (!((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("")
                            && !((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("null")) {

                        // Only a row with a usable guid sets chatOpened and starts the chat room.
                        chatOpened = true;
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this,ModuleChatRoomActivity.class);
                        intent.putExtra("firebaseId",((ShowcaseEntry) pendingItems.get(position)).getGuid());
                        intent.putExtra("chat_type","showcase");
                        // The channel id always comes from the first module, so moduleList must
                        // hold at least one entry when a chat is opened.
                        intent.putExtra("chid",((ModuleItem) moduleList.get(0)).getChannelId());
                        intent.putExtra("chatName",((ShowcaseEntry) pendingItems.get(position)).getFileName());
                        intent.putExtra("mid",((ShowcaseEntry) pendingItems.get(position)).getMid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            submissionViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener looks up the entry at click time, using the position captured
                    // when the row was bound.
                    openVideoRecord((ShowcaseEntry) pendingItems.get(position));

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_showcase_submission_single_layout, null);
            return new SubmissionViewHolder(view);
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Binds entries open for voting: upvote state, comment, vote and view counts, and the vote tap
     * that raises and stores the count.
     */
    public class ShowcaseVoteAdapter extends RecyclerView.Adapter implements Filterable {

        Context context;
        private ArrayList items = new ArrayList<>();
        int layoutResId;

        public ShowcaseVoteAdapter(Context context, int layoutResId, ArrayList listShowcaseItemModel)
        {
            items.addAll(listShowcaseItemModel);
            this.context = context;
            this.layoutResId = layoutResId;
            // This follows the submission adapter: voteItems points at this adapter's copy, and
            // every vote row is bound through it.
            voteItems = items;
        }

        private class VoteViewHolder extends RecyclerView.ViewHolder {
            TextView fileNameText,statusText,seenDocText,commentText,likeText,viewText;
            ImageView statusIcon,likeIcon,seenTick,fileDocImage;
            LinearLayout statusLayout,commentsCountLayout,likesCountLayout,viewsCountLayout,parentLayout,seenLayout;

            public VoteViewHolder(View v) {
                super(v);
                fileNameText = v.findViewById(R.id.fileNameTV);
                seenDocText = v.findViewById(R.id.seenDoc);
                statusText = v.findViewById(R.id.statusTV);
                commentText = v.findViewById(R.id.tvComment);
                likeText = v.findViewById(R.id.tvLike);
                viewText = v.findViewById(R.id.tvView);
                fileDocImage = v.findViewById(R.id.fileDocImage);
                likeIcon = v.findViewById(R.id.ivLike);
                seenTick = v.findViewById(R.id.seenTick);
                statusIcon = v.findViewById(R.id.statusIV);
                statusLayout = v.findViewById(R.id.statusLL);
                commentsCountLayout = v.findViewById(R.id.commentsCountLL);
                likesCountLayout = v.findViewById(R.id.likesCountLL);
                viewsCountLayout = v.findViewById(R.id.ViewsCountLL);
                parentLayout = v.findViewById(R.id.parentLL);
                seenLayout = v.findViewById(R.id.seenLL);
            }
        }
        @Override
        public int getItemCount() {
            return voteItems.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final VoteViewHolder voteViewHolder = (VoteViewHolder) holder;
            final ShowcaseEntry entry = (ShowcaseEntry) voteItems.get(position);
            voteViewHolder.fileNameText.setText(((ShowcaseEntry) voteItems.get(position)).getFileName());
            courseId = ((ShowcaseEntry) voteItems.get(position)).getSubmitStatus();
            documentType = ((ShowcaseEntry) voteItems.get(position)).getDocumentType();
            documentTitle = ((ShowcaseEntry) voteItems.get(position)).getFileName();
            approvalStatus = ((ShowcaseEntry) voteItems.get(position)).getApprovalStatus();
            upvotedFlag = ((ShowcaseEntry) voteItems.get(position)).getUpvotedFlag();
            lastAction = ((ShowcaseEntry) voteItems.get(position)).getLastAction();
            fileGuid = ((ShowcaseEntry) voteItems.get(position)).getGuid();


            // "Upvoted" is shown when either the upvoted flag or the last action is "1".
            if (upvotedFlag.equals("1") || lastAction.equals("1")) {

                voteViewHolder.statusIcon.setImageResource(R.drawable.ic_approved);
                voteViewHolder.statusText.setText("Upvoted");
            }

            if (!approvalStatus.equals("0")) {

                voteViewHolder.seenLayout.setVisibility(View.VISIBLE);

            }

            // Upvote comment rooms are keyed by the guid followed by the submission id
            if (!entry.getGuid().equals("") && !entry.getGuid().equals("null") &&
                    !entry.getSubmissionId().equals("") && !entry.getSubmissionId().equals("null")) {

                if (attempts.get(entry.getGuid()+entry.getSubmissionId()) != null) {
                    String commentCount = String.valueOf(attempts.get(entry.getGuid()+entry.getSubmissionId()));
                    if (commentCount.equals("0") || commentCount.equals("1")) {
                        voteViewHolder.commentText.setText(commentCount + " Comment");
                    }
                    else {
                        voteViewHolder.commentText.setText(commentCount + " Comments");
                    }
                }
                else {
                    voteViewHolder.commentText.setText("0 Comment");
                }
            }
            else {
                voteViewHolder.commentText.setText("0 Comment");
            }
            voteViewHolder.commentsCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("showcase sid"+((ShowcaseEntry) voteItems.get(position)).getGuid());
                    // Both guid and submission id must be present, since the room id is built from
                    // the two together.
                    if (!entry.getGuid().equals("") && !entry.getGuid().equals("null")
                            && !entry.getSubmissionId().equals("") && !entry.getSubmissionId().equals("null")) {

                        chatOpened = true;
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this,ModuleChatRoomActivity.class);
                        // The room id joins guid and submission id, e.g. "ab" and "12" give
                        // "ab12", the same key used for this row's comment count in attempts.
                        intent.putExtra("firebaseId",((ShowcaseEntry) voteItems.get(position)).getGuid()+((ShowcaseEntry) voteItems.get(position)).getSubmissionId());
                        intent.putExtra("chat_type","showcase_upvotes");
                        intent.putExtra("chid",((ModuleItem) moduleList.get(0)).getChannelId());
                        intent.putExtra("chatName",((ShowcaseEntry) voteItems.get(position)).getFileName());
                        intent.putExtra("mid",((ShowcaseEntry) voteItems.get(position)).getMid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            // Vote counts in likeCounts and view counts in itemStatus are keyed by submission id.
            // A missing entry shows as zero with the singular label.
            if (likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()) != null) {
                String likeCount = String.valueOf(likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()));

                if (likeCount.equals("0") || likeCount.equals("1")) {
                    voteViewHolder.likeText.setText(likeCount + " Vote");
                }
                else {
                    voteViewHolder.likeText.setText(likeCount + " Votes");
                }

            }
            else{
                voteViewHolder.likeText.setText("0 Vote");
            }

            if (itemStatus.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()) != null) {
                String viewCount = String.valueOf(itemStatus.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()));

                if (viewCount.equals("0") || viewCount.equals("1")) {
                    voteViewHolder.viewText.setText(viewCount + " View");
                }
                else {
                    voteViewHolder.viewText.setText(viewCount + " Views");
                }
            }
            else{
                voteViewHolder.viewText.setText("0 View");
            }

            // Only a row whose liked flag is "0" gets a vote listener. Any other value shows the
            // filled icon and takes no vote.
            if (((ShowcaseEntry) voteItems.get(position)).getLikedFlag().equals("0")) {
                voteViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                voteViewHolder.likesCountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap records the upvote locally and sends it, then raises the shown
                        // count. A missing count starts at 1, and a count of 2 becomes 3, which
                        // reads "3 Votes".
                        repository.markUpvoted(entry.getSubmissionId());
                        postLikeEvent(moduleId,((ShowcaseEntry) voteItems.get(position)).getSubmissionId());

                        if (likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()) != null) {
                            likeCounts.put(((ShowcaseEntry) voteItems.get(position)).getSubmissionId(),((Integer) likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()))+1);
                        }
                        else {
                            likeCounts.put(((ShowcaseEntry) voteItems.get(position)).getSubmissionId(),1);
                        }
                        String likeCount = String.valueOf(likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()));

                        if (likeCount.equals("0") || likeCount.equals("1")) {
                            voteViewHolder.likeText.setText(likeCount + " Vote");
                        }
                        else {
                            voteViewHolder.likeText.setText(likeCount + " Votes");
                        }

                        // The count stored here is the Integer already incremented in likeCounts,
                        // saved together with entityType, cachedChannelId and moduleId.
                        repository.updateUpvoteCount(((ShowcaseEntry) voteItems.get(position)).getSubmissionId(),
                                entityType, (Integer) likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()),
                                cachedChannelId, moduleId);

                        voteViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        voteViewHolder.likeText.setTextColor(getResources().getColor(R.color.testColor));

                        ((ShowcaseEntry) voteItems.get(position)).setLikedFlag("1");

                        // sharedItems is indexed with this adapter's position but may be shorter,
                        // so only a position within its size gets the flag.
                        if (sharedItems.size() > position) {
                            ((ShowcaseEntry) sharedItems.get(position)).setLikedFlag("1");
                        }
                        // Once the liked flag is "1", rebinding takes the else branch below, which
                        // clears this listener, so a row takes one vote per liked state.
                        voteAdapter.notifyDataSetChanged();

                    }
                });
            }
            else{
                voteViewHolder.likesCountLayout.setOnClickListener(null);

                voteViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                voteViewHolder.likeText.setTextColor(getResources().getColor(R.color.testColor));

            }

            // setOnClickListener makes a view clickable, so this check has to run after the
            // listener is attached to take effect. Voting is disabled whenever currentTime2 lies
            // outside the range from startTime to currentTime.
            if(startTime>currentTime2 || currentTime2>currentTime) {
                voteViewHolder.likesCountLayout.setClickable(false);
            }

            voteViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVoteDiscussion((ShowcaseEntry) voteItems.get(position),position);

                }
            });
            if (fileType.equals("1")) {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else if (fileType.equals("2")) {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            } else if (fileType.equals("3")) {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_showcase_vote_single_layout, null);
            return new VoteViewHolder(view);
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

}

package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import k.ModuleItem;
import k.ShowcaseEntry;
import k.DocumentItem;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {
    public static ArrayList moduleItems;
    FileProgressReceiver actionReceiver;
    IntentFilter intentFilter;
    ModuleDocumentShowcaseActivity.DocumentAdapter adapter;
    SearchAdapter filterAdapter;
    ArrayList moduleList;
    CustomFontTextView completionText2;
    ArrayList items;
    CustomFontTextView countLabel;
    private ArrayList pendingItems;
    LinearLayout.LayoutParams firstItemParams;
    LinearLayout.LayoutParams cardLayoutParams;
    ShowcaseEntry channelData;
    ApiHolder.DatabaseHelper repository;
    FrameLayout contentContainer;
    private RecyclerView recyclerView;
    private RecyclerView commentList;
    int highlightPosition;
    private RecyclerView voteList;
    Toolbar toolbar;
    CustomFontTextView moduleTitleText;
    CustomFontTextView subtitleText;
    CustomFontTextView commentCountText;
    AppBarLayout appBar;
    ImageView backButton;
    ImageView actionIcon;
    ImageView shareIcon;
    ImageView infoIcon;
    ImageView bookmarkIcon;
    CustomFontTextView completionText;
    CustomFontTextView certificateText;
    private String moduleId;
    DownloadStatusReceiver statusReceiver;
    private String docFileName;
    IntentFilter docIntentFilter;
    private String pendingTitle;
    /**
     * The comment and like count maps keep insertion order, so entries iterate in the order they
     * were added.
     */
    LinkedHashMap pendingHtml = new LinkedHashMap<String, String>();
    LinkedHashMap commentCounts = new LinkedHashMap<String, String>();
    int selectedIndex = 0;
    HashMap downloadPositions = new HashMap<String, Integer>();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A value of -1 means no row is selected.
     */
    int selectedPosition = -1;

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    LinkedHashMap likeCounts = new LinkedHashMap<String, String>();
    HashMap itemStatus = new HashMap<String, String>();
    HashMap attempts = new HashMap<String, String>();
    /**
     * This defaults to "0" and is sent with every like count update made from this screen.
     */
    String cachedChannelId = "0";
    private boolean chatOpened = false;

    /**
     * Binds one list that mixes section headers and document cards. Like, comment and view counts
     * come from the activity's maps, not from the DocumentItem.
     */
    public class DocumentAdapter extends RecyclerView.Adapter {
        private List<DocumentItem> documents;
        Context context;
        int listType;

        public DocumentAdapter(Context context, int type, List<DocumentItem> documents) {
            this.documents = documents;
            this.context = context;
            this.listType = type;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            final ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder documentViewHolder = (ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder) holder;
            DocumentItem item = documents.get(position);

            if (documents.get(position).getAllowLike() == 0) {
                documentViewHolder.likeLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.likeLayout.setVisibility(View.VISIBLE);
            }
            if (documents.get(position).getAllowComment() == 0) {
                documentViewHolder.commentLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.commentLayout.setVisibility(View.VISIBLE);
            }
            // A firebase id counts as missing when it is empty or is the literal text "null". Such
            // rows always show "0 Comment" and their comment tap does nothing.
            if (!documents.get(position).getFirebaseId().equals("") && !documents.get(position).getFirebaseId().equals("null")) {

                // The attempts map is keyed by firebase id and is read here as the comment count
                // for the row.
                if (attempts.get(documents.get(position).getFirebaseId()) != null) {
                    String count = String.valueOf(attempts.get(documents.get(position).getFirebaseId()));
                    // Counts of "0" and "1" take the singular label, so 0 gives "0 Comment" and 5
                    // gives "5 Comments". The like and view labels follow the same rule.
                    if (count.equals("0") || count.equals("1")) {
                        documentViewHolder.commentText.setText(count + " Comment");
                    } else {
                        documentViewHolder.commentText.setText(count + " Comments");
                    }
                } else {
                    documentViewHolder.commentText.setText("0 Comment");
                }
            } else {
                documentViewHolder.commentText.setText("0 Comment");
            }

            documentViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("module doc firebase id" + documents.get(position).getFirebaseId());
                    if (!documents.get(position).getFirebaseId().equals("") &&
                            !documents.get(position).getFirebaseId().equals("null")) {
                        chatOpened = true;
                        Intent chat = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        chat.putExtra("firebaseId", documents.get(position).getFirebaseId());
                        chat.putExtra("chat_type", "ModuleDocuments");
                        // Every chat takes its channel id from the first entry of moduleList, so
                        // moduleList must be non-empty before any comment row is tapped.
                        chat.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
                        chat.putExtra("chatName", documents.get(position).getTitle());
                        chat.putExtra("mid", moduleId);
                        // The chat is started with FLAG_ACTIVITY_NEW_TASK, even though it is
                        // launched from this activity.
                        chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chat);
                    }
                }
            });

            if (likeCounts.get(documents.get(position).getDocumentId()) != null) {
                String count = String.valueOf(likeCounts.get(documents.get(position).getDocumentId()));
                if (count.equals("0") || count.equals("1")) {
                    documentViewHolder.likeText.setText(count + " Like");
                } else {
                    documentViewHolder.likeText.setText(count + " Likes");
                }
            } else {
                documentViewHolder.likeText.setText("0 Like");
            }

            if (itemStatus.get(documents.get(position).getDocumentId()) != null) {
                String count = String.valueOf(itemStatus.get(documents.get(position).getDocumentId()));
                if (count.equals("0") || count.equals("1")) {
                    documentViewHolder.viewText.setText(count + " View");
                } else {
                    documentViewHolder.viewText.setText(count + " Views");
                }
            } else {
                documentViewHolder.viewText.setText("0 View");
            }
            if (documents.get(position).getLikeStatus() == 0) {
                documentViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                documentViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the like flag and the like count are written to the repository, so
                        // the liked state can be rebuilt without this adapter's maps.
                        repository.markLiked(item.getContentId());
                        ModuleDocumentShowcaseActivity.this.postLikeEvent(documents.get(position).getFileType(), documents.get(position).getDocumentId());
                        if (likeCounts.get(documents.get(position).getDocumentId()) != null) {
                            likeCounts.put(documents.get(position).getDocumentId(), (int) likeCounts.get(documents.get(position).getDocumentId()) + 1);
                        } else {
                            likeCounts.put(documents.get(position).getDocumentId(), 1);
                        }
                        String value = String.valueOf(likeCounts.get(documents.get(position).getDocumentId()));
                        if (value.equals("0") || value.equals("1")) {
                            documentViewHolder.likeText.setText(value + " Like");
                        } else {
                            documentViewHolder.likeText.setText(value + " Likes");
                        }
                        repository.updateLikeCount(documents.get(position).getDocumentId(),
                                moduleId,
                                (int) likeCounts.get(documents.get(position).getDocumentId()),
                                cachedChannelId, documents.get(position).getFileType());
                        documentViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        documentViewHolder.likeLabelText.setTextColor(getResources().getColor(R.color.testColor));
                        documents.get(position).setLikeStatus(1);
                        // moduleItems is a separate static list. It is only updated when it has at
                        // least position + 1 entries, so a shorter list is left alone instead of
                        // throwing.
                        if (moduleItems.size() > position) {
                            ((DocumentItem) moduleItems.get(position)).setLikeStatus(1);
                        }
                        // After a full rebind, this row takes the liked branch below, which
                        // removes the click listener, so a second tap cannot count the like twice.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // The listener is cleared because a recycled holder may still carry the listener
                // from an unliked row.
                documentViewHolder.likeLayout.setOnClickListener(null);
                documentViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                documentViewHolder.likeLabelText.setTextColor(getResources().getColor(R.color.testColor));
            }

            // Quiz rows are indexed by quiz id and all other rows by file name, so a lookup by
            // either key can find the adapter position. The entry is rewritten each time the row
            // binds.
            if (documents.get(position).getItemType().equalsIgnoreCase("quiz")) {
                downloadPositions.put(documents.get(position).getQuizId(), position);
            } else {
                downloadPositions.put(documents.get(position).getFileName(), position);
            }

            // A row is marked for highlighting when its content id matches docFileName, ignoring
            // case. The last matching row that binds wins.
            String docVersion = documents.get(position).getContentId();
            if (docFileName != null && docFileName != "") {
                if (docVersion.equalsIgnoreCase(docFileName)) {
                    highlightPosition = position;
                }
            }


            // Links, learnbee items and rows with allowDownload "0" have nothing to download. Quiz
            // and poll rows also hide the control, so only other doc rows show Download or Delete.
            if (documents.get(position).getFileType().equalsIgnoreCase("link") ||
                    documents.get(position).getFileType().equalsIgnoreCase("learnbee") ||
                    documents.get(position).getAllowDownload().equalsIgnoreCase("0")) {
                documentViewHolder.downloadIcon.setVisibility(View.GONE);
                documentViewHolder.downloadText.setVisibility(View.GONE);
            } else {
                if (documents.get(position).getItemType().equalsIgnoreCase("quiz")) {
                    documentViewHolder.downloadIcon.setVisibility(View.GONE);
                    documentViewHolder.downloadText.setVisibility(View.GONE);
                }else if (documents.get(position).getItemType().equalsIgnoreCase("poll")) {
                    documentViewHolder.downloadIcon.setVisibility(View.GONE);
                    documentViewHolder.downloadText.setVisibility(View.GONE);
                } else {
                    documentViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    documentViewHolder.downloadText.setVisibility(View.VISIBLE);
                }
            }

            // Only doc, quiz and poll rows are shown as cards. Any other item type is drawn as a
            // section header in the same layout, with the card hidden.
            if (documents.get(position).getItemType().equalsIgnoreCase("doc") || documents.get(position).getItemType().equalsIgnoreCase("quiz") || documents.get(position).getItemType().equalsIgnoreCase("poll")) {
                documentViewHolder.cardView.setVisibility(View.VISIBLE);
                documentViewHolder.sectionNameText.setVisibility(View.GONE);
                documentViewHolder.channelNameText.setText(documents.get(position).getTitle());
                // The first row gets the top curve. A row followed by a section, or the last row,
                // gets the bottom curve. Rows in between stay plain white, so each group looks
                // like one rounded block.
                if (position == 0) {
                    documentViewHolder.cardView.setBackgroundResource(R.drawable.list_shape_white_top_curve);
                } else {
                    if (position != documents.size() - 1) {
                        if (documents.get(position + 1) != null) {
                            if (documents.get(position + 1).getItemType().equalsIgnoreCase("section")) {
                                documentViewHolder.cardView.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                            } else {
                                documentViewHolder.cardView.setBackgroundColor(Color.WHITE);
                            }
                        } else {
                            documentViewHolder.cardView.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        documentViewHolder.cardView.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                    }
                }

                documentViewHolder.channelDescText.setText(documents.get(position).getDescription());

                documentViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position, documentViewHolder.downloadIcon);
                    }
                });

                // The button toggles between Download and Delete depending on whether the file is
                // already stored for this row.
                if (isItemDownloaded(position)) {
                    documentViewHolder.downloadIcon.setImageResource(R.drawable.ic_delete_icon_grey);
                    documentViewHolder.downloadText.setText("Delete");
                } else {
                    documentViewHolder.downloadIcon.setImageResource(R.drawable.ic_downlad_grey_icon);
                    documentViewHolder.downloadText.setText("Download");
                }

                if (documents.get(position).getSeenStatus() == 0) {
                    documentViewHolder.seenIcon.setImageResource(R.drawable.ic_seen_icon_gray);
                    documentViewHolder.seenText.setText("Unseen");
                } else {
                    documentViewHolder.seenIcon.setImageResource(R.drawable.ic_seen_icon_blue);
                    documentViewHolder.seenText.setText("Seen");
                }

                // File types that are not listed, including quiz and poll rows, fall back to the
                // quiz icon.
                documentViewHolder.channelNameText.setTextColor(Color.parseColor("#475360"));
                if (documents.get(position).getFileType().equalsIgnoreCase("mp3")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_audio_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("mp4")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_video_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("word")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_word_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("powerpoint")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("link") ||
                        documents.get(position).getFileType().equalsIgnoreCase("learnbee")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_link_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("pdf")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("html5")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_html_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("scorm")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                } else {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                }
            } else {
                documentViewHolder.cardView.setVisibility(View.GONE);
                documentViewHolder.sectionNameText.setVisibility(View.VISIBLE);

                documentViewHolder.sectionNameText.setText(documents.get(position).getSectionName());
                // The first header uses firstItemParams and later headers use cardLayoutParams.
                // This lets the top of the list be spaced differently from the gaps between
                // groups.
                if (position == 0) {
                    documentViewHolder.sectionNameText.setLayoutParams(firstItemParams);
                } else {
                    documentViewHolder.sectionNameText.setLayoutParams(cardLayoutParams);
                }
                // A lock is drawn on the header whenever canProceed rejects this section.
                // Otherwise any earlier drawable is cleared, since holders are recycled.
                if (canProceed(documents.get(position), position)) {
                    documentViewHolder.sectionNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    documentViewHolder.sectionNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_icon_ios, 0);
                }
            }

            documentViewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads moduleItems, not the adapter's own documents list, so the info
                    // screen opens the right item only while both lists share the same order and
                    // positions.
                    DocumentItem module = (DocumentItem) moduleItems.get(position);
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                    intent.putExtra("chid", module.getContentId());
                    intent.putExtra("type", 2);
                    startActivity(intent);

                }

            });
            documentViewHolder.modulesText.setVisibility(View.GONE);
            if (documents.get(position).getAllowLike() == 0) {
                documentViewHolder.likesLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.likesLayout.setVisibility(View.VISIBLE);
            }

            if (documents.get(position).getAllowView() == 0) {
                documentViewHolder.viewsLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.viewsLayout.setVisibility(View.VISIBLE);
            }

            if (documents.get(position).getAllowComment() == 0) {
                documentViewHolder.commentsLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.commentsLayout.setVisibility(View.VISIBLE);
            }
            // The counts strip is hidden only when likes, views and comments are all switched off.
            if (documents.get(position).getAllowLike() == 0
                    && documents.get(position).getAllowView() == 0
                    && documents.get(position).getAllowComment() == 0) {
                documentViewHolder.countView.setVisibility(View.GONE);
            } else {
                documentViewHolder.countView.setVisibility(View.VISIBLE);
            }

            // The action bar is hidden only when there is no comment, no like and no download
            // control. The download part repeats the hiding rules used for the download button
            // above.
            if (item.getAllowComment() == 0 &&
                    item.getAllowLike() == 0 &&
                    (item.getAllowDownload().equals("0") || item.getFileType().equals("link") || item.getFileType().equals("learnbee") || item.getItemType().equalsIgnoreCase("quiz") || item.getItemType().equalsIgnoreCase("poll"))) {
                documentViewHolder.allowView.setVisibility(View.GONE);
                documentViewHolder.actionLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.allowView.setVisibility(View.VISIBLE);
                documentViewHolder.actionLayout.setVisibility(View.VISIBLE);
            }

        }

        @NonNull
        @Override
        public ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_document_showcase_single_layout, parent, false);
            return new ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder(view);
        }

        private class DocumentViewHolder extends RecyclerView.ViewHolder {
            TextView channelNameText, channelDescText, commentText, viewText, likeText, seenText, likeLabelText, modulesText, sectionNameText, statusText, downloadText;
            ImageView downloadIcon, docImage, likeIcon, commentIcon, seenIcon, infoIcon;
            LinearLayout downloadLayout, commentLayout, parentLayout, cardView,
                    likeLayout, viewsLayout, likesLayout, commentsLayout, actionLayout;
            ProgressBar progressBar;
            View countView, allowView;
            RelativeLayout infoLayout;
            public DocumentViewHolder(@NonNull View itemView) {
                super(itemView);
                this.channelNameText = itemView.findViewById(R.id.channelName);
                this.channelDescText = (TextView) itemView.findViewById(R.id.channelDesc);
                this.commentText = (TextView) itemView.findViewById(R.id.tvComment);
                this.viewText = (TextView) itemView.findViewById(R.id.tvView);
                this.likeText = (TextView) itemView.findViewById(R.id.tvLike);
                this.seenText = (TextView) itemView.findViewById(R.id.seenDoc);
                this.likeLabelText = (TextView) itemView.findViewById(R.id.likeTxt);
                this.modulesText = (TextView) itemView.findViewById(R.id.channelModules);
                this.downloadText = (TextView) itemView.findViewById(R.id.downloadText);
                this.docImage = (ImageView) itemView.findViewById(R.id.fileDocImage);
                this.likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
                this.commentIcon = (ImageView) itemView.findViewById(R.id.ivComment);
                this.seenIcon = (ImageView) itemView.findViewById(R.id.seenTick);
                this.infoIcon = (ImageView) itemView.findViewById(R.id.infoIcon);

                this.cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
                this.downloadLayout = (LinearLayout) itemView.findViewById(R.id.downloadLL);
                this.viewsLayout = (LinearLayout) itemView.findViewById(R.id.ViewsCountLL);
                this.likesLayout = (LinearLayout) itemView.findViewById(R.id.likesCountLL);
                this.actionLayout = (LinearLayout) itemView.findViewById(R.id.parentActionLL);
                this.commentsLayout = (LinearLayout) itemView.findViewById(R.id.commentsCountLL);
                this.infoLayout = (RelativeLayout) itemView.findViewById(R.id.infoLL);
                this.sectionNameText = (TextView) itemView.findViewById(R.id.secion_name);
                this.statusText = (TextView) itemView.findViewById(R.id.statusTV);
                this.downloadIcon = (ImageView) itemView.findViewById(R.id.documentDownload);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                this.parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLL);
                this.likeLayout = (LinearLayout) itemView.findViewById(R.id.likeLL);
                this.commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLL);

                this.countView = (View) itemView.findViewById(R.id.countView);
                this.allowView = (View) itemView.findViewById(R.id.allowView);

                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on section header rows are ignored, and only card rows go on to
                        // handleDocumentClick.
                        if (documents.get(getPosition()).getItemType().equalsIgnoreCase("doc") || documents.get(getPosition()).getItemType().equalsIgnoreCase("quiz") || documents.get(getPosition()).getItemType().equalsIgnoreCase("poll")) {
                            handleDocumentClick(documents.get(getPosition()), getPosition(), downloadIcon);
                        }
                    }
                });
            }
        }
    }
}

/*
 * Runs one live chat room. Two Firebase listeners load the top-level messages and the replies,
 * cache each one in the local chat table, and refresh a RecyclerView. Its rows are the shared
 * chatMessages list, and each row shows that message's replies under it. Sending pushes to
 * Firebase when online; offline, it stores a row and shows top-level messages at once. The chosen
 * reply target stays in pendingReplyKey until the next send or cancel. A broadcast carrying an old
 * key drops that placeholder, and the image picker reports back through static fields checked in
 * onResume.
 */
package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseDao;
import app.image.ChatImageLoader;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.R;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import model.ChatMessage;

/**
 * The chat room at <chat_type>/<firebaseId>: messages and replies are read live from Firebase and
 * cached in chat_table for the counts shown elsewhere. Offline sends are saved with chat_status
 * "1" and uploaded later by the sync services.
 */
public class ModuleChatRoomActivity extends AppCompatActivity {

    /** Key of the newest message, also set by the sync services when they upload one. */
    public static String messageStartKey = "";
    /** Set by ModuleChatImageSelectActivity after it added a message to chatMessages. */
    public static boolean pendingReturn = false;
    /** Key of the message being replied to; empty for a top-level message. */
    public static String pendingReplyKey = "";
    /** Messages shown: those read from Firebase, then those still waiting to be uploaded. */
    public static ArrayList chatMessages = new ArrayList();

    /**
     * Holds the messages from the latest Firebase snapshot, kept apart so the next snapshot can
     * remove exactly these from chatMessages and keep the local ones.
     */
    private ArrayList loadedMessages = new ArrayList();
    /** Replies keyed by the key of the message they answer. */
    private HashMap replies = new HashMap();

    RecyclerView recyclerView;
    CustomFontEditTextView messageEditText;
    TextView sendButton, replyToText;
    ImageView imageButton, replyToClose;
    LinearLayout replyLayout;
    ChatAdapter adapter;
    ChatImageLoader imageLoader;

    private SharedPreferences prefs;
    AppDatabaseDao dbHelper;
    private String userId, userName;
    String firebaseId, chatType, moduleId;
    DatabaseReference messagesRef, repliesRef;
    ChatKeyReceiver chatKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chat_room_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("chatName"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firebaseId = getIntent().getStringExtra("firebaseId");
        chatType = getIntent().getStringExtra("chat_type");
        moduleId = getIntent().getStringExtra("mid");
        // The chat_type and firebaseId extras select the room path, so both must be present.
        DatabaseReference chatRef = FirebaseDatabase.getInstance().getReference().child(chatType).child(firebaseId);
        messagesRef = chatRef.child("messages");
        repliesRef = chatRef.child("replies");

        dbHelper = new AppDatabaseDao(this);
        imageLoader = new ChatImageLoader(this);
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        userId = prefs.getString("uid", "");
        // This is the display name sent with each message. With no saved names it is a single
        // space.
        userName = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");

        // These statics outlive the activity, so they are reset here. Otherwise a previous room's
        // messages or reply target would carry over into this one.
        chatMessages = new ArrayList();
        pendingReplyKey = "";
        // Messages saved offline in an earlier visit and not uploaded yet.
        ArrayList savedRows = dbHelper.getChatByFirebase(firebaseId, 0);
        for (int i = 0; i < savedRows.size(); i++) {
            ChatMessage row = (ChatMessage) savedRows.get(i);
            // Only rows with chat_status "1" are still waiting for upload. Because cacheRow stores
            // a message's key in sender_id, reading sender_id back restores the temporary key.
            // These messages end up after the Firebase ones once the first snapshot arrives.
            if ("1".equals(row.getChatStatus())) {
                ChatMessage message = new ChatMessage();
                message.setKey(row.getSenderId());
                message.setText(row.getSenderText());
                message.setSenderName(row.getSenderName());
                message.setTimestamp(row.getTimestamp());
                chatMessages.add(message);
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewChat);
        messageEditText = (CustomFontEditTextView) findViewById(R.id.chatEditText);
        sendButton = (TextView) findViewById(R.id.chatSendButton);
        imageButton = (ImageView) findViewById(R.id.chatImageButton);
        replyLayout = (LinearLayout) findViewById(R.id.replyLinear);
        replyToText = (TextView) findViewById(R.id.replyToText);
        replyToClose = (ImageView) findViewById(R.id.replyToClose);

        adapter = new ChatAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = messageEditText.getText().toString().trim();
                // Input that is only whitespace trims to empty and is ignored.
                if (text.isEmpty()) return;
                sendMessage(text);
                messageEditText.setText("");
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModuleChatRoomActivity.this, ModuleChatImageSelectActivity.class);
                intent.putExtra("firebaseId", firebaseId);
                intent.putExtra("chat_type", chatType);
                // The picker receives the current reply target and the typed text as the image
                // caption. The text box is cleared because that text now goes with the image.
                intent.putExtra("chatReplyRef", pendingReplyKey);
                intent.putExtra("msgText", messageEditText.getText().toString());
                startActivity(intent);
                messageEditText.setText("");
            }
        });

        replyToClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling a reply clears the target and hides the reply bar.
                setReplyTo("", "");
            }
        });

        // Children come in key order; push keys follow the send time.
        messagesRef.addValueEventListener(messagesListener);
        repliesRef.addValueEventListener(repliesListener);

        chatKeyReceiver = new ChatKeyReceiver();
        // On API 33 and later, registerReceiver needs an export flag. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        IntentFilter intentFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatKeyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatKeyReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on returning from the picker, which has already added its message to
        // chatMessages. The list is redrawn and scrolled to the end, and the reply target the
        // picker used is cleared.
        if (pendingReturn) {
            pendingReturn = false;
            setReplyTo("", "");
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(chatMessages.size() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        // The listeners and receiver registered in onCreate are released here. Otherwise they
        // would keep updating the views of a destroyed activity.
        messagesRef.removeEventListener(messagesListener);
        repliesRef.removeEventListener(repliesListener);
        unregisterReceiver(chatKeyReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_module_chat_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.export_chat) {
            Intent intent = new Intent(this, ModuleChatExportActivity.class);
            intent.putExtra("firebaseId", firebaseId);
            intent.putExtra("chat_type", chatType);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.report_chat) {
            Intent intent = new Intent(this, ModuleChatReportActivity.class);
            intent.putExtra("mid", moduleId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Online the message is pushed to messages, or to replies with parentKey when replying.
     * Offline it is saved with chat_status "1" under its timestamp as a temporary key; the sync
     * services push it later to <chat_type>/<firebase_id> and swap the key.
     */
    private void sendMessage(String text) {
        // The same timestamp serves as the message time and, when offline, as its temporary key.
        String timeStamp = AppUtils.currentTimestamp();
        ChatMessage message = new ChatMessage();
        message.setTimestamp(timeStamp);
        message.setText(text);
        message.setSenderName(userName);
        message.setSenderId(userId);
        if (AppUtils.isNetworkAvailable(this)) {
            if (pendingReplyKey.isEmpty()) {
                // Online, the local list is left alone: the push triggers the matching listener,
                // which reloads the list with the new message. push() keys sort after existing
                // ones, so the message shows up last.
                messagesRef.push().setValue(message);
            } else {
                message.setParentKey(pendingReplyKey);
                repliesRef.push().setValue(message);
            }
        } else {
            message.setKey(timeStamp);
            // Offline replies are cached with is_reply "1" and their parent key. Top-level
            // messages are cached with "0" and no parent.
            ChatMessage row = cacheRow(message, pendingReplyKey.isEmpty() ? "0" : "1", pendingReplyKey.isEmpty() ? null : pendingReplyKey);
            row.setChatStatus("1");
            ArrayList rows = new ArrayList();
            rows.add(row);
            dbHelper.saveChatMessages(rows);
            // An offline reply is only cached, not shown, because replies are displayed only from
            // the replies snapshot.
            if (pendingReplyKey.isEmpty()) {
                chatMessages.add(message);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(chatMessages.size() - 1);
            }
        }
        // Every send ends reply mode, whether it went online or offline.
        setReplyTo("", "");
    }

    private void setReplyTo(String key, String senderName) {
        pendingReplyKey = key;
        replyToText.setText(getString(R.string.replying_to) + " " + senderName);
        // The label text is set even when clearing, but an empty key hides the whole bar.
        replyLayout.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** A chat_table row for a message: sender_id holds its key and message_id its parent. */
    private ChatMessage cacheRow(ChatMessage message, String isReply, String parentKey) {
        ChatMessage row = new ChatMessage();
        // The message key goes into sender_id and the sender's uid into sender_uid. The like flag
        // starts at "0". chat_status "0" marks a row as already in Firebase, and sendMessage
        // overrides it with "1" for offline rows.
        row.setSenderId(message.getKey());
        row.setSenderName(message.getSenderName());
        row.setSenderUid(message.getSenderId());
        row.setSenderText(messageText(message));
        row.setPhotoUrl(message.getImage());
        row.setIsLike("0");
        row.setIsReply(isReply);
        row.setTimestamp(message.getTimestamp());
        row.setMessageId(parentKey);
        row.setChatStatus("0");
        row.setFirebaseId(firebaseId);
        row.setChatType(chatType);
        return row;
    }

    /** Messages uploaded by the sync services carry body instead of text. */
    private static String messageText(ChatMessage message) {
        return message.getText() != null ? message.getText() : message.getBody();
    }

    ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // What is left after removing the previous Firebase messages waits for upload.
            chatMessages.removeAll(loadedMessages);
            loadedMessages = new ArrayList();
            ArrayList rows = new ArrayList();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                // Each snapshot holds the whole messages node, so on every change all messages are
                // rebuilt and re-cached, not just the new one.
                ChatMessage message = child.getValue(ChatMessage.class);
                message.setKey(child.getKey());
                loadedMessages.add(message);
                rows.add(cacheRow(message, "0", null));
            }
            // Firebase messages go in front of the pending ones. With 3 loaded and 1 pending,
            // positions 0 to 2 come from Firebase and position 3 is the pending message.
            chatMessages.addAll(0, loadedMessages);
            dbHelper.saveChatMessages(rows);
            // An empty room leaves messageStartKey and the saved read marker as they were.
            if (loadedMessages.size() > 0) {
                ChatMessage last = (ChatMessage) loadedMessages.get(loadedMessages.size() - 1);
                messageStartKey = last.getKey();
                // Marks the room as read up to its newest message for the unread counts.
                dbHelper.saveChatKeys(firebaseId, messageStartKey, last.getTimestamp() == null ? "" : last.getTimestamp());
            }
            // Every change redraws the list and scrolls to the bottom, so incoming messages bring
            // the newest one into view.
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(chatMessages.size() - 1);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ValueEventListener repliesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The map is rebuilt from scratch each time, so replies deleted in Firebase disappear
            // too.
            replies = new HashMap();
            ArrayList rows = new ArrayList();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                ChatMessage reply = child.getValue(ChatMessage.class);
                reply.setKey(child.getKey());
                // The image picker names the parent replyRef, the room and the sync services parentKey.
                String parentKey = reply.getParentKey() != null ? reply.getParentKey() : reply.getReplyRef();
                // Replies are grouped under their parent key in snapshot order. A reply with
                // neither parentKey nor replyRef set is grouped under null.
                if (replies.get(parentKey) == null) replies.put(parentKey, new ArrayList());
                ((ArrayList) replies.get(parentKey)).add(reply);
                rows.add(cacheRow(reply, "1", parentKey));
            }
            dbHelper.saveChatMessages(rows);
            // Only a notify is needed, because rows read the replies map when they are bound.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /** A message uploaded by the sync services or the image picker now comes from Firebase. */
    class ChatKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String oldKey = intent.getStringExtra("oldKey");
            // Broadcasts without oldKey are ignored. Otherwise only the first message with that
            // key is removed from the list.
            if (oldKey == null) return;
            for (int i = 0; i < chatMessages.size(); i++) {
                if (oldKey.equals(((ChatMessage) chatMessages.get(i)).getKey())) {
                    chatMessages.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView senderText, messageText, timeText, repliesText, replyButton;
        ImageView chatImage;

        ChatViewHolder(View view) {
            super(view);
            senderText = (TextView) view.findViewById(R.id.chatCommentUser);
            messageText = (TextView) view.findViewById(R.id.chatCommentText);
            timeText = (TextView) view.findViewById(R.id.chatCommentDate);
            chatImage = (ImageView) view.findViewById(R.id.chatImage);
            repliesText = (TextView) view.findViewById(R.id.replyComment);
            replyButton = (TextView) view.findViewById(R.id.userReply);
        }
    }

    class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_chat_room_single_list_layout, parent, false);
            return new ChatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            final ChatMessage message = (ChatMessage) chatMessages.get(position);
            holder.senderText.setText(message.getSenderName());
            holder.messageText.setText(messageText(message));
            String timeStamp = message.getTimestamp();
            // Messages without a timestamp show an empty time instead of being passed to the
            // formatters.
            holder.timeText.setText(timeStamp == null ? "" : AppUtils.formatDate(timeStamp) + " " + AppUtils.formatTime(timeStamp));

            if (message.getImage() != null && !message.getImage().isEmpty()) {
                // Uploaded images are named by their gs:// reference; the local copy keeps the last two segments.
                String imageName = message.getImage();
                if (imageName.startsWith("gs")) {
                    String folder = imageName.substring(0, imageName.lastIndexOf('/'));
                    imageName = imageName.substring(folder.lastIndexOf('/') + 1);
                }
                holder.chatImage.setVisibility(View.VISIBLE);
                imageLoader.display(imageName, holder.chatImage, 200);
                holder.chatImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ModuleChatRoomActivity.this, ModuleChatImageViewActivity.class);
                        // The viewer gets the full image reference, not the shortened local name.
                        intent.putExtra("chatPhotoUrl", message.getImage());
                        intent.putExtra("firebaseId", firebaseId);
                        intent.putExtra("msgText", messageText(message));
                        startActivity(intent);
                    }
                });
            } else {
                // Recycled holders keep their old visibility, so both branches here and for the
                // replies set it explicitly.
                holder.chatImage.setVisibility(View.GONE);
            }

            ArrayList messageReplies = (ArrayList) replies.get(message.getKey());
            if (messageReplies != null) {
                // Replies are joined one per line as "sender: text", with no trailing newline.
                String repliesLines = "";
                for (int i = 0; i < messageReplies.size(); i++) {
                    ChatMessage reply = (ChatMessage) messageReplies.get(i);
                    repliesLines = repliesLines + (i > 0 ? "\n" : "") + reply.getSenderName() + ": " + messageText(reply);
                }
                holder.repliesText.setText(repliesLines);
                holder.repliesText.setVisibility(View.VISIBLE);
            } else {
                holder.repliesText.setVisibility(View.GONE);
            }

            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply targets the tapped message's key. For a pending offline message,
                    // that is its temporary key.
                    setReplyTo(message.getKey(), message.getSenderName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so any change to it must be followed by a
            // notify before the next layout.
            return chatMessages.size();
        }
    }
}

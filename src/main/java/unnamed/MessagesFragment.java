/*
 * Lists the current member's message headers in a ListView built in code. The headers come from
 * MessageHelper's cache when it holds a list; otherwise they are fetched and stored in the cache.
 * Each row shows sender and subject through a string resource. A tap passes that header to a
 * MessageFragment, which fetches the full message itself.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.model.messages.Message;

import java.util.List;

/**
 * The member's messages, newest first, new ones in bold. A tap reads one.
 */
public class MessagesFragment extends BaseFragment {
    private ListView list;

    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_messages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        // A fixed id lets the framework save and restore the list's state when the view is
        // recreated.
        list.setId(R.id.messageList);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Message header = (Message) parent.getItemAtPosition(position);
            MessageFragment reader = new MessageFragment();
            Bundle args = new Bundle();
            args.putSerializable("message", header);
            reader.setArguments(args);
            showFragment(reader);
        });
        List cached = MessageHelper.getCachedMessages();
        // A cached list is shown without asking the server; MessageFragment clears the cache after
        // reading or deleting, which forces a fetch here next time.
        if (cached != null) {
            show(cached);
        } else {
            MessageHelper.getMessageHeaders(MemberManager.getCurrentMember(), response -> {
                if (response.isSuccessful()) {
                    List messages = MessageHelper.parseMessages(response.getJson());
                    MessageHelper.setCachedMessages(messages);
                    show(messages);
                } else {
                    // On failure the list has no adapter and the cache stays empty, so the next
                    // visit fetches again.
                    App.showToast(response.getMessage());
                }
            });
        }
        return list;
    }

    private void show(List messages) {
        // Sets a new adapter on each call. The raw list goes into an ArrayAdapter of Message, so
        // every element must be a Message or getView fails when it reads that row.
        list.setAdapter(new ArrayAdapter<Message>(list.getContext(), R.layout.row_section_normal, messages) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // super.getView inflates or reuses row_section_normal and treats its root as the
                // TextView; the text it sets from the item is replaced on the next line.
                TextView row = (TextView) super.getView(position, convertView, parent);
                Message message = getItem(position);
                row.setText(getString(R.string.message_header, message.getFromName(), message.getSubject()));
                // Set both ways because rows are recycled: a reused bold row would otherwise stay
                // bold for an old message.
                row.setTypeface(null, message.isNew() ? Typeface.BOLD : Typeface.NORMAL);
                return row;
            }
        });
    }
}

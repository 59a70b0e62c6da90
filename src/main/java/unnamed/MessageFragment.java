/*
 * Shows one Message from the arguments, in a mode chosen by isReading. In reading mode the fields
 * are locked, the full message is fetched, reply opens another MessageFragment with a reply built
 * from this message, and delete removes it and pops back. In composing mode the fields stay
 * editable, and send posts the edited subject and body, then pops back on success. Fetching or
 * deleting a message clears the cached list, so MessagesFragment fetches the headers again next
 * time.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.model.messages.Message;
import au.com.daltatia.util.DialogUtil;

/**
 * One message (argument "message"). A message from another member is read, and can be replied to
 * or deleted; any other (a new message to a seller, or a reply) is composed here and sent.
 */
public class MessageFragment extends BaseFragment {
    private Message message;

    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_messages);
    }

    /**
     * Reading needs a sender who is not the current member. With no member logged in, or no sender
     * (a new message), the screen composes, and so does a message the current member sent.
     */
    private boolean isReading() {
        UserAccount member = MemberManager.getCurrentMember();
        return message.getFromName() != null && member != null && !message.getFromName().equals(member.getMemberName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        message = (Message) requireArguments().getSerializable("message");
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        TextView heading = root.findViewById(R.id.messageHeading);
        EditText subject = root.findViewById(R.id.messageSubject);
        EditText body = root.findViewById(R.id.messageBody);
        subject.setText(message.getSubject());
        if (isReading()) {
            heading.setText(getString(R.string.message_from, message.getFromName()));
            subject.setEnabled(false);
            body.setEnabled(false);
            root.findViewById(R.id.messageSend).setVisibility(View.GONE);
            // The header passed in carries no body, so the body field stays empty until this fetch
            // succeeds; a failed fetch leaves it empty without an alert.
            MessageHelper.getMessage(MemberManager.getCurrentMember(), message.getMessageId(), response -> {
                Message full = response.isSuccessful() ? MessageHelper.parseMessage(response.getJson()) : null;
                if (full != null) {
                    // Replacing the field means reply and delete work from the fetched copy once
                    // it has arrived.
                    message = full;
                    body.setText(full.getMessage());
                    MessageHelper.setCachedMessages(null);
                }
            });
            root.findViewById(R.id.messageReply).setOnClickListener(v -> {
                MessageFragment reply = new MessageFragment();
                Bundle args = new Bundle();
                // The reply is built at click time from whichever copy the field holds then.
                args.putSerializable("message", MessageHelper.createReply(message));
                reply.setArguments(args);
                showFragment(reply);
            });
            root.findViewById(R.id.messageDelete).setOnClickListener(v -> MessageHelper.deleteMessage(
                    MemberManager.getCurrentMember(), message.getMessageId(), response -> {
                        // This runs for any response, since the result is not checked, so the
                        // cache is cleared and the screen pops even if the delete failed.
                        MessageHelper.setCachedMessages(null);
                        getParentFragmentManager().popBackStack();
                    }));
        } else {
            heading.setText(getString(R.string.message_to, message.getToName()));
            body.setText(message.getMessage());
            root.findViewById(R.id.messageReply).setVisibility(View.GONE);
            root.findViewById(R.id.messageDelete).setVisibility(View.GONE);
            root.findViewById(R.id.messageSend).setOnClickListener(v -> send(subject.getText().toString(), body.getText().toString()));
        }
        return root;
    }

    private void send(String subject, String body) {
        // Only a blank body is refused; an empty subject is sent as it is.
        if (body.trim().isEmpty()) {
            DialogUtil.showAlert(getString(R.string.message_empty));
            return;
        }
        // The edited text is written into the Message object from the arguments before sending, so
        // a failed send leaves those edits in it.
        message.setSubject(subject);
        message.setMessage(body);
        MessageHelper.sendMessage(MemberManager.getCurrentMember(), message, response -> {
            if (response.isSuccessful()) {
                App.showToast(getString(R.string.message_sent));
                getParentFragmentManager().popBackStack();
            } else {
                DialogUtil.showAlert(response.getMessage());
            }
        });
    }
}

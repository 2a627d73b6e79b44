/*
 * Shows the comments on one meeting and lets the user post a new one. onCreateView reads the
 * meeting id from the fragment arguments and the contact id and token from the application object,
 * wires the send button, then starts AsyncForComments. That task fetches the list, parseData turns
 * it into Comment objects, and setDataToList shows either the list, scrolled to its last row, or
 * the empty layout. A send stores the typed text and a timestamp in fields, makeJSONData builds
 * the body from those fields, and AsyncForPostRequest posts it. A parsed reply to the post makes
 * the fragment rebuild its view, which fetches the list again.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import research.srtek.com.research.model.Comment;

public class Comments_Fragment extends Fragment
{
    EditText commentInput;
    TextView sendButton;
    LinearLayout noCommentsLayout;

    ListView commentsList;
    /**
     * commentType stays "User" for every posted comment. meetingId, contactId and authToken are
     * set in onCreateView. commentText and commentDateTime are set by the send handler just before
     * makeJSONData reads them.
     */
    String meetingId, contactId, commentType = "User", authToken, commentText, commentDateTime;
    /**
     * Both names are appended to Constant.sURL to form the endpoint, so their spelling must match
     * the service's method names exactly.
     */
    String commentsMethodName = "GetCommentMettingInfo", addCommentMethodName = "AddCommentMettingReqInfo";
    String responseMessage, responseStatus, responseStatusCode;
    View rootView;
    Context context;
    TextView noCommentsText;
    ArrayList<Comment> comments;
    Typeface mediumFont, boldFont;

    /**
     * Reads the five fields as they are when called, so the send handler must set commentText and
     * commentDateTime first. org.json drops a key whose value is null, so an unset meetingId
     * leaves "MettingId" out of the object. A JSONException yields null, and the caller then skips
     * the post.
     */
    private JSONObject makeJSONData()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Comment", commentText);
            jsonObject.put("CommentDateTime", commentDateTime);
            jsonObject.put("CommentType", commentType);
            jsonObject.put("ContactId", contactId);
            jsonObject.put("MettingId", meetingId);
        }
        catch (JSONException e)
        {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Builds a new list on every call, so a refetch replaces the old comments instead of appending
     * to them. optString returns "" for a missing key. Any exception, such as an element that is
     * not an object, skips setDataToList and leaves the screen as it was.
     */
    private void parseData(JSONArray commentsArray)
    {
        try
        {
            comments = new ArrayList<Comment>();
            for (int i = 0; i < commentsArray.length(); i++)
            {
                Comment comment = new Comment();
                JSONObject commentObj = commentsArray.getJSONObject(i);
                if (commentObj != null)
                {
                    String commentString = commentObj.optString("Comment");
                    String commentId = commentObj.optString("CommentId");
                    // These locals shadow the fields of the same name, so parsing never changes
                    // the commentType that is posted.
                    String commentType = commentObj.optString("CommentType");
                    String commentDateTime = commentObj.optString("CommentDateTime");
                    String contactId = commentObj.optString("ContactId");
                    String mettingId = commentObj.optString("MettingId");
                    String userId = commentObj.optString("UserId");

                    comment.setComment(commentString);
                    comment.setCommentDateTime(commentDateTime);
                    comment.setCommentId(commentId);
                    comment.setCommentType(commentType);
                    comment.setMeetingId(mettingId);
                    comment.setContactId(contactId);
                    comment.setUserId(userId);
                    comments.add(comment);
                }
            }
            setDataToList();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Posting the Runnable to the list defers the selection until the list has processed its new
     * adapter. The adapter is built here only to count rows: with 5 comments, row 4 is selected.
     */
    private void scrollMyListViewToBottom() {
        commentsList.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                final Comments_Adapter commentsAdapter = new Comments_Adapter(context, comments);
                // The count is at least 1 here, because setDataToList calls this method only for a
                // non-empty list.
                commentsList.setSelection(commentsAdapter.getCount() - 1);
            }
        });
    }

    /**
     * A null or empty list hides the ListView and shows noCommentsLayout. Exceptions are
     * swallowed, so a missing view leaves the visibility unchanged.
     */
    private void setDataToList()
    {
        try
        {
            if (comments != null && comments.size() > 0)
            {
                commentsList.setVisibility(View.VISIBLE);
                noCommentsLayout.setVisibility(View.GONE);
                commentsList.setAdapter(new Comments_Adapter(context, comments));
                scrollMyListViewToBottom();
            }
            else
            {
                noCommentsLayout.setVisibility(View.VISIBLE);
                commentsList.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * This is a raw AsyncTask. The click handler passes a single String of JSON, and
     * doInBackground casts the params back to String[]. The loader is shown in onPreExecute and
     * dismissed in handleResult, both on the UI thread.
     */
    private class AsyncForPostRequest extends AsyncTask
    {
        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        /**
         * Runs on the background thread. MalformedURLException is an IOException, so a bad URL or
         * a failed post both return null.
         */
        protected String postComment(String... jsonData)
        {
            String dataObject = jsonData[0];
            String responseString = null;
            try
            {
                URL URLObj = new URL(Constant.sURL+ addCommentMethodName);
                responseString = Utility.postDataWithToken(String.valueOf(URLObj), dataObject, authToken);
            }
            catch (IOException e) {}
            return responseString;
        }
        /**
         * A null or empty reply, or one that is not a JSON object, skips the refresh. Any reply
         * that parses as a JSON object triggers it, whatever its Status. The response fields are
         * stored but are not read in this file.
         */
        protected void handleResult (String responseString)
        {
            if (!TextUtils.isEmpty(responseString))
            {
                try
                {
                    JSONObject resonseObj = new JSONObject(responseString);
                    responseMessage = resonseObj.optString("Message");
                    responseStatus = resonseObj.optString("Status");
                    responseStatusCode = resonseObj.optString("StatusCode");
                    // A successful post refreshes the screen by detaching and reattaching the
                    // fragment found under the tag "Comments_Fragment". This recreates its view,
                    // so onCreateView runs again and refetches the list with the new comment. It
                    // relies on this fragment having been added under that tag. The refresh also
                    // runs for a reply that comes after the app was left.
                    Fragment fragment = getFragmentManager().findFragmentByTag("Comments_Fragment");
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                catch (JSONException e)
                {

                }
            }
            // Runs on every path, including an empty or unparseable reply.
            Utility.dismissLoader(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute is always called with a String[].
            return postComment((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            String responseString = (String) o;
            handleResult(responseString);
        }
    }

    private class AsyncForComments extends AsyncTask
    {
        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        /**
         * The argument is ignored. With contactId "12" and meetingId "7", the request goes to sURL
         * + "GetCommentMettingInfo/12/7". A null id appears in the path as "null". Any exception
         * returns null.
         */
        protected String fetchComments(String... data)
        {
            String jsonData = null;
            try
            {
                jsonData = Utility.getData(Constant.sURL+ commentsMethodName +"/"+ contactId+"/"+meetingId, authToken);
            }
            catch (Exception e) {}
            return jsonData;
        }
        /**
         * The loader is dismissed first. The exact text "Unable to connect", in any letter case,
         * shows the snackbar. Any other non-empty text goes to parseWebResponseAndGetData. A null
         * result, or a null or empty reply, leaves the current list on screen.
         */
        protected void handleComments (String jsondata)
        {
            Utility.dismissLoader(context);
            if(!TextUtils.isEmpty(jsondata)&&jsondata.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            if (!TextUtils.isEmpty(jsondata) && !jsondata.equalsIgnoreCase("Unable to connect"))
            {
                JSONArray commentsArray = Utility.parseWebResponseAndGetData(jsondata, context);
                if (commentsArray != null)
                {
                    parseData(commentsArray);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchComments((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            String jsonData = (String) o;
            handleComments(jsonData);
        }
    }

    /**
     * Needs rootView inflated and the fonts loaded first, which onCreateView does before it calls
     * this method. An exception stops the remaining lookups and styling silently.
     */
    public void instantiateViews()
    {
        try
        {
            commentsList = (ListView) rootView.findViewById(R.id.commentsList);
            commentInput = (EditText) rootView.findViewById(R.id.TypeEt);
            sendButton = (TextView) rootView.findViewById(R.id.SendET);
            noCommentsLayout = (LinearLayout) rootView.findViewById(R.id.NoCommentsLayout);
            noCommentsText = (TextView) rootView.findViewById(R.id.NoCommentsTV);
            commentInput.setTypeface(mediumFont);
            noCommentsText.setTypeface(mediumFont);
            sendButton.setTypeface(boldFont);
            commentInput.getBackground().clearColorFilter();
        }
        catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
        rootView = inflater.inflate(R.layout.comments_listing_fragment, container, false);
        context = getActivity();
        mediumFont = Utility.getMediumFont(context);
        boldFont = Utility.getBoldFont(context);

        // The cast requires the host activity to be Home_Screen. Each shared header view is
        // changed only if it is non-null: back and Mgr icons are shown, the title is set to
        // "Comments", and the other icons are hidden.
        Home_Screen homeActivity = (Home_Screen) context;
        if (homeActivity != null)
        {
            if (Home_Screen.mBackIcon != null)
            {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }

            if (Home_Screen.mMenuIcon != null)
            {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mHeaderTV != null)
            {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Comments");
            }

            if (Home_Screen.mAddIcon != null)
            {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mNextIcon != null)
            {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mSearchIcon != null)
            {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mEdelIcon != null)
            {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mMgrIcon != null)
            {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }
        }

        Bundle commentArguments = getArguments();
        if (commentArguments != null)
        {
            // Without arguments, or without the "MettingID" key, meetingId stays null. The fetch
            // path then contains "null", and the post body has no meeting id.
            meetingId = commentArguments.getString("MettingID");
        }
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application != null)
        {
            contactId = application.getmContactId();
            authToken = application.getmToken();
        }
        instantiateViews();
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(rootView != null) {
                    // The keyboard is hidden before the text is checked, so it hides on an empty
                    // send too.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
                // TextUtils.isEmpty only checks the length, so text made only of spaces is
                // accepted and sent.
                if(!TextUtils.isEmpty(commentInput.getText().toString()))
                {
                    commentText = commentInput.getText().toString();
                    try
                    {
                        // The pattern uses a 12-hour clock with an AM/PM marker, so 14:05 is
                        // written as "02:05 PM" in any device language. If formatting throws,
                        // commentDateTime keeps its previous value.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
                        Calendar c = Calendar.getInstance();
                        commentDateTime = sdf.format(c.getTime());
                    }
                    catch (Exception e){}
                    // The box is cleared before the connectivity check, so an offline send empties
                    // it and posts nothing.
                    commentInput.setText("");
                    commentInput.setHint("Type Something");
                    JSONObject jsonObjectForPost = new JSONObject();
                    jsonObjectForPost = makeJSONData();
                    // makeJSONData returns null only on a JSONException. Otherwise the object
                    // always holds at least "Comment" and "CommentType", so the length check
                    // passes.
                    if (jsonObjectForPost != null && jsonObjectForPost.length() > 0)
                    {
                        // When offline, nothing is sent and no message is shown.
                        if (Utility.isConnectingToInternet(context))
                        {
                            // String.valueOf calls toString on the object, which gives its compact
                            // JSON text as the single String argument.
                            new AsyncForPostRequest().execute(new String[]{String.valueOf(jsonObjectForPost)});
                        }
                    }
                }
                else
                {
                    Toast.makeText(context, "Please type something to send", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Runs on every view creation, including the detach and reattach after a post, which is
        // how the new comment appears. The "" argument is not used.
        new AsyncForComments().execute(new String[]{""});
        return rootView;
    }
}

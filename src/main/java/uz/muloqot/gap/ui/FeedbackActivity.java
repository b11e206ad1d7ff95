/*
 * Collects a feedback message and sends it as a UTF-8 form POST from a background task. The stored
 * Settings decide which contact values are used. onCreate makes the name inputs visible when
 * Settings has no name, and the phone and email inputs visible when it has no phone. submitForm
 * follows the same two null checks to choose between typed input and stored values. The Feedback
 * task posts four fields and hands the HTTP status back to the UI thread, where a status above 399
 * shows an error and anything else clears the form and closes the screen.
 */
package uz.muloqot.gap.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;

public class FeedbackActivity extends BaseActivity {

  /**
   * Views from feedback_form; onCreate can only make the contact inputs and their labels visible
   * and never hides them.
   */
  @InjectView(R.id.name_field) EditText nameField;
  @InjectView(R.id.phone_field) EditText phoneField;
  @InjectView(R.id.email_field) EditText emailField;
  @InjectView(R.id.content_field) EditText contentField;
  @InjectView(R.id.phone_field_label) TextView phoneFieldLabel;
  @InjectView(R.id.email_field_label) TextView emailFieldLabel;
  @InjectView(R.id.name_field_label) TextView nameFieldLabel;

  /**
   * Read in both onCreate and submitForm; a null name or phone here is what selects typed input
   * over the stored value.
   */
  @Inject Settings settings;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayUseLogoEnabled(false);
    // The Up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    setContentView(R.layout.feedback_form);
    setTitle(R.string.write_developers_menu_label);

    if (settings.getName() == null) {
      nameField.setVisibility(View.VISIBLE);
      nameFieldLabel.setVisibility(View.VISIBLE);
    }

    // Phone and email are shown together based on the phone value alone, because a stored email is
    // never read and submitForm derives it instead.
    if (settings.getPhone() == null) {
      phoneField.setVisibility(View.VISIBLE);
      emailField.setVisibility(View.VISIBLE);
      phoneFieldLabel.setVisibility(View.VISIBLE);
      emailFieldLabel.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.send_button)
  public void submitForm() {
    String name, phone, email;

    if (settings.getName() == null) {
      name = nameField.getText().toString();
    } else {
      name = settings.getName();
    }

    if (settings.getPhone() == null) {
      phone = phoneField.getText().toString();
      email = emailField.getText().toString();
    } else {
      phone = settings.getPhone();
      // The address is built from the stored id and server, e.g. id 42 and server host give
      // 42@host.
      email = settings.getMuloqotId() + "@" + settings.getXMPPServer();
    }

    String text = contentField.getText().toString();
    // A toast is shown and nothing is sent when the name or text is empty, or when phone and email
    // are both empty.
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(text) || (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email))) {
      displayLongToast(R.string.feedback_error);
      return;
    }

    try {
      // These keys are the form field names the server receives; the capacity of 4 matches the
      // four pairs added.
      ArrayList<NameValuePair> postFields = new ArrayList<NameValuePair>(4);
      postFields.add(new BasicNameValuePair("name", name));
      postFields.add(new BasicNameValuePair("email", email));
      postFields.add(new BasicNameValuePair("phone", phone));
      postFields.add(new BasicNameValuePair("text", text));

      // The request runs off the UI thread; an exception while starting the task shows
      // request_error instead.
      new Feedback().execute(postFields);
    } catch (Exception e) {
      displayLongToast(R.string.request_error);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up closes the screen, but the item still falls through to the superclass handler.
      case android.R.id.home:
        finish();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Takes the field list and returns the HTTP status code, which decides success in onPostExecute.
   */
  private class Feedback extends AsyncTask<ArrayList<NameValuePair>, Void, Integer> {
    protected Integer doInBackground(ArrayList<NameValuePair>... postFieldsArray) {

      // Only the first list passed to execute is posted.
      List<NameValuePair> postFields = postFieldsArray[0];
      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httppost = new HttpPost("http://feedback.example/mail/send.php");
      Integer statusCode;

      try {
        httppost.setEntity(new UrlEncodedFormEntity(postFields, "UTF-8"));
        HttpResponse response = httpclient.execute(httppost);
        statusCode = response.getStatusLine().getStatusCode();
      } catch (Exception e) {
        // Any failure, such as an encoding or network error, is mapped to 500 so onPostExecute
        // treats it like a server error.
        statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
      } finally {
        httpclient.getConnectionManager().shutdown();
      }

      return statusCode;
    }

    protected void onPostExecute(Integer statusCode) {
      // This runs on the UI thread. For example, 200 or 302 count as success, while 404, or the
      // 500 from a failed request, shows the error and leaves the typed text in place.
      if (statusCode > 399) {
        displayLongToast(R.string.request_error);
      } else {
        // The fields are cleared before finish so the form holds no sent text.
        nameField.setText("");
        phoneField.setText("");
        emailField.setText("");
        contentField.setText("");

        displayLongToast(R.string.feedback_sent);
        finish();
      }
    }
  }

}

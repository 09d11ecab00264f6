/*
 * Builds and runs the login screen: onCreate binds the views, restores the saved school, ID and
 * password, and offers an update when a newer version is published, while loadContent colours and
 * sizes the layout from an '@'-separated style string. A login starts in attemptLogin, which
 * matches the chosen school again in the current session list and sends a loginCheck request whose
 * reply goes to LoginActivityHolder. After that, loginWithUniv either posts to the school's SSO
 * path or moves straight to applyQuaviFenSettings, which copies string settings into static
 * QuaviFenClient fields and starts its request. Most flags are shared through SessionHolder,
 * AppConstants and DeviceUrlBuilder statics.
 */
package kr.co.rennovel.common.activity.main;

import app.login.LoginClickListener;
import app.login.LoginClearButtonTouchListener;
import app.login.LoginDialogResultHandler;
import app.login.LoginTextWatcher;
import app.login.DatabaseHelper;

import app.beldenix.ImageLoader;

import app.model.ServerConnection;
import app.model.ConnectionInfo;

import app.remote.RemoteFetcher;
import app.remote.HttpPostRequest;

import app.quavifen.QuaviFenClient;

import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import app.ui.ActionDispatcher;

import R.NotifyDialog;

import app.util.FileUtils;

import holder.LoginActivityHolder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import kr.co.rennovel.common.R;

public class LoginActivity extends BaseActivity {
	/**
	 * Self-reference assigned in onCreate, so it is null until then; used where a context is
	 * passed, such as loadContent's image calls.
	 */
	public LoginActivity activity;
	public QuaviFenClient quaviFenClient;

	public EditText univInput;
	public ImageView univArrow;
	public TextView univLabel;
	public EditText idInput;
	public EditText pwdInput;
	public CheckBox saveIdCheck;
	public TextView idLabel;
	public Button loginButton;
	public TextView titleText;
	public CheckBox savePwdCheck;
	public RelativeLayout languageLayout;
	public ImageView languageButton;
	public ImageView languageArrow;
	public TextView noticeLabel;
	public TextView footerText;
	/**
	 * Set only when the saved ID decrypts without an exception in onCreate.
	 */
	public String decryptedId;

	public ArrayList<ServerConnection> univList;
	/**
	 * School used by attemptLogin; it stays null if onCreate finds no match and the single-school
	 * branch doesn't pick one.
	 */
	public ServerConnection selectedUniv;

	public final LoginClickListener termsClickListener = new LoginClickListener(
			this, 2);
	public final LoginClickListener languageClickListener = new LoginClickListener(
			this, 3);

	public static final int defaultMode = 0;
	
	/**
	 * Filler string restored from preferences in onCreate, or null when none was saved.
	 */
	public String filler = "";
	/**
	 * False only when the session's loginNoticeMessage is "N"; it also decides whether a saved
	 * password is decrypted and restored.
	 */
	public boolean hasNotice = false;
	
	@Override
	public final void loadContent() {
		ConnectionInfo connInfo = SessionHolder.getInstance()
				.getConnectionInfo();

		String style = "";
		if (DeviceUrlBuilder.darkMode) {
			style = connInfo.loginCssDark;
			
		} else {
			style = connInfo.loginCss;

		}

		if (style == null || "".equals(style)) {
			if (DeviceUrlBuilder.darkMode) {
				style = "#131313@0.6@#ffffff@0@25@40@90@#ffffff";
			} else {
				style = "#0000ff@0.3@#ffffff@0.05@25@30@92@#ffffff";
			}
		}

		// Tracing the light default: the top bar gets #0000ff at alpha round(0.3*255)=77, the
		// container gets #ffffff at round(0.05*255)=13, and weights become v1=25, v2=75, v3=30,
		// container=92-30=62 and v5=100-92=8.
		String bg = FileUtils.getToken(style, 0, "@");
		String bgA = FileUtils.getToken(style, 1, "@");
		String se = FileUtils.getToken(style, 2, "@");
		String seA = FileUtils.getToken(style, 3, "@");
		String rate1 = FileUtils.getToken(style, 4, "@");
		String rate2 = FileUtils.getToken(style, 5, "@");
		String rate3 = FileUtils.getToken(style, 6, "@");
		String fc = FileUtils.getToken(style, 7, "@");

		// A missing font colour counts as white, so recolouring happens only for a non-white
		// colour.
		if (fc == null || "".equals(fc)) {
			fc = "#ffffff";
		}

		if (!"#ffffff".equals(fc)) {
			univLabel.setTextColor(Color.parseColor(fc));
			idInput.setTextColor(Color.parseColor(fc));
			idInput.setHintTextColor(Color.parseColor(fc));

			// The cast needs the input backgrounds to be GradientDrawable; the stroke is a 3 px
			// grey border.
			GradientDrawable drawable = (GradientDrawable) idInput.getBackground();
			drawable.setStroke(3, Color.parseColor("#999999"));

			pwdInput.setTextColor(Color.parseColor(fc));
			pwdInput.setHintTextColor(Color.parseColor(fc));
			
			drawable = (GradientDrawable) pwdInput.getBackground();
			drawable.setStroke(3, Color.parseColor("#999999"));
			
			idLabel.setTextColor(Color.parseColor(fc));
			idLabel.setHintTextColor(Color.parseColor(fc));

			noticeLabel.setTextColor(Color.parseColor(fc));
			noticeLabel.setHintTextColor(Color.parseColor(fc));

			footerText.setTextColor(Color.parseColor(fc));
			footerText.setHintTextColor(Color.parseColor(fc));
		}

		ImageView titleTap = (ImageView) findViewById(R.id.title_tap);
		ImageLoader.applyImage(activity, titleTap, "bg_title");

		View bar = findViewById(R.id.sub_top_bar);

		bar.setBackgroundColor(Color.parseColor(bg));

		Drawable draw = bar.getBackground();

		// If the alpha text doesn't parse, alpha stays 0 and the bar becomes fully transparent.
		float alpha = 0.0f;
		try {
			alpha = Float.parseFloat(bgA);
		} catch (NumberFormatException ex) {
		}
		draw.setAlpha(Math.round(alpha * 255));

		View vSe = findViewById(R.id.container);
		vSe.setBackgroundColor(Color.parseColor(se));

		draw = vSe.getBackground();

		float seAlpha = 0.0f;
		try {
			seAlpha = Float.parseFloat(seA);
		} catch (NumberFormatException ex) {
		}
		draw.setAlpha(Math.round(seAlpha * 255));

		LinearLayout.LayoutParams p;

		// v1 and v2 share 100 weight units between them, so rate1 should stay between 0 and 100.
		View v1 = findViewById(R.id.v1);
		p = (LinearLayout.LayoutParams) v1.getLayoutParams();
		p.weight = FileUtils.parseInt(rate1);
		v1.setLayoutParams(p);

		View v2 = findViewById(R.id.v2);
		p = (LinearLayout.LayoutParams) v2.getLayoutParams();
		p.weight = 100 - FileUtils.parseInt(rate1);
		v2.setLayoutParams(p);

		View v3 = findViewById(R.id.v3);
		p = (LinearLayout.LayoutParams) v3.getLayoutParams();
		// v3, the container and v5 add up to 100 as rate2, rate3-rate2 and 100-rate3, so rate2
		// should not exceed rate3 or the container weight goes negative.
		p.weight = FileUtils.parseInt(rate2);
		v3.setLayoutParams(p);

		View v4 = findViewById(R.id.container);
		p = (LinearLayout.LayoutParams) v4.getLayoutParams();
		p.weight = FileUtils.parseInt(rate3) - FileUtils.parseInt(rate2);
		v4.setLayoutParams(p);

		View v5 = findViewById(R.id.v5);
		p = (LinearLayout.LayoutParams) v5.getLayoutParams();
		p.weight = 100 - FileUtils.parseInt(rate3);
		v5.setLayoutParams(p);

	}
	
	/**
	 * Copies the asset files ending in xml or png from dir into root plus the file name, so root
	 * must end with a path separator. An entry named image gets a subfolder and a recursive copy,
	 * and every other entry is skipped.
	 */
	public final void copyAssetsDir(String root, String dir) {
		AssetManager assetManager = getAssets();
	    String[] files = null;
	    try {
	    	files = assetManager.list(dir);
	    } catch (IOException e) {
	    }
	    for(int i=0; i<files.length; i++) {
	        InputStream in = null;
	        OutputStream out = null;
	        try {
	            String path = "";
	            // The empty string is the asset root, where names need no prefix.
	            if("".equals(dir)) {
	            	path = files[i];
	            } else {
	            	path = dir + "/" + files[i];        	
	            }

	            if(files[i].endsWith("xml") || files[i].endsWith("png")) {
	            	in = assetManager.open(path);
		            out = new FileOutputStream(root + files[i]);
		            
		            // Copies in 1 KB chunks until read returns -1 at end of stream.
		            byte[] buffer = new byte[1024];
		            int read;
		            while((read = in.read(buffer)) != -1){
		              out.write(buffer, 0, read);
		            }
	            } else if("image".equals(files[i])) {
	            	String subDir = root + files[i] + "/" ;
	            	
	            	File file = new File(subDir);
	            	if(!file.exists()) {
	            		file.mkdir();	            		
	            	}
	            	copyAssetsDir(subDir, files[i]);
	            }
	        } catch(Exception e) {
	        } 
	        finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (Exception e) {
	                }
	            }
	            if (out != null) {
	                try {
	                    out.close();
	                } catch (Exception e) {
	                }
	            }
	        }
	       
	    }
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The layout is inflated, given its bg_login image and installed before super.onCreate
		// runs.
		View v = getLayoutInflater().inflate(R.layout.activity_login, null);
		ImageLoader.applyImage(this, v, "bg_login");
		setContentView(v);
		super.onCreate(savedInstanceState);


		activity = LoginActivity.this;
		

		quaviFenClient = new QuaviFenClient(this);

		SessionHolder instance = SessionHolder.getInstance();
		ConnectionInfo connInfo = instance.getConnectionInfo();

		univInput = (EditText) findViewById(R.id.univInput);
		univArrow = (ImageView) findViewById(R.id.univArrow);
		univLabel = (TextView) findViewById(R.id.univLabel);
		idInput = (EditText) findViewById(R.id.idInput);
		pwdInput = (EditText) findViewById(R.id.pwdInput);

		// The second argument tells the shared watcher and touch classes which field they serve: 0
		// for ID and 1 for password.
		idInput.addTextChangedListener(new LoginTextWatcher(this, 0));
		idInput.setOnTouchListener(new LoginClearButtonTouchListener(this, 0));

		pwdInput.addTextChangedListener(new LoginTextWatcher(this, 1));
		pwdInput.setOnTouchListener(new LoginClearButtonTouchListener(this, 1));

		saveIdCheck = (CheckBox) findViewById(R.id.saveIdCheck);
		idLabel = (TextView) findViewById(R.id.idLabel);

		loginButton = (Button) findViewById(R.id.loginButton);
		FileUtils.setButtonImage(loginButton, connInfo.loginTextStyle);
		
		titleText = (TextView) findViewById(R.id.titleText);
		footerText = (TextView) findViewById(R.id.footerText);
		
		loginButton.setContentDescription("login");

		languageLayout = (RelativeLayout) findViewById(R.id.languageButtonLayout);
		languageButton = (ImageView) languageLayout
				.findViewById(R.id.languageButton);
		languageArrow = (ImageView) languageLayout
				.findViewById(R.id.languageArrow);
		
		ImageView topArrowView = (ImageView) languageLayout
				.findViewById(R.id.iv_language_top_arrow);
		
		ImageLoader.applyImage(activity, topArrowView, "title_language_top");
		
		languageButton.setOnClickListener(languageClickListener);
		languageArrow.setOnClickListener(languageClickListener);

		// A visible-password text variation with no suggestions keeps the keyboard from offering
		// suggestions for the ID.
		int symbolInputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

		idInput.setHint(connInfo.loginIdMsg);
		idInput.setTextSize(15);
		idInput.setInputType(symbolInputType);
		pwdInput.setHint(connInfo.loginPasswordMsg);
		pwdInput.setTextSize(15);

		savePwdCheck = (CheckBox) findViewById(R.id.saveStatusCheck);
		noticeLabel = (TextView) findViewById(R.id.ErrorTxt);

		// "N" means no notice: the label and the save-password box are hidden, and hasNotice later
		// blocks restoring the password.
		if ("N".equals(connInfo.loginNoticeMessage)) {
			hasNotice = false;

			noticeLabel.setVisibility(View.GONE);
			savePwdCheck.setVisibility(View.GONE);
		} else {
			hasNotice = true;
			
			noticeLabel.setText(connInfo.loginNoticeMessage);
		}


		// In titleCss, token 0 becomes the title text, token 3 its colour and token 2 its size; if
		// the colour or size fails to parse, the title keeps its text with default styling.
		String style = connInfo.titleCss;
		String bg = FileUtils.getToken(style, 0, "@");
		String esize = FileUtils.getToken(style, 1, "@");
		String fsize = FileUtils.getToken(style, 2, "@");
		String fc = FileUtils.getToken(style, 3, "@");
		String im = FileUtils.getToken(style, 4, "@");

		titleText.setText(bg);
		try {
			titleText.setTextColor(Color.parseColor(fc));
			titleText.setTextSize(FileUtils.parseInt(fsize));
		} catch (Exception ex) {
		}

		// The pattern matches a literal backslash followed by n, so an escaped line break in the
		// message becomes a real CRLF.
		footerText.setText(connInfo.infoMessage.replaceAll("\\\\n",
				"\r\n"));
		
		if (connInfo.infoTermsOfUse != null) {
			footerText.setOnClickListener(termsClickListener);
		}

		// Preference keys univ, id, pwd, saveId, savePwd, filler and theme are read here; saveId
		// defaults to true and savePwd to false.
		SharedPreferences savedInformation = getSharedPreferences(
				"SaveUserInfo", MODE_PRIVATE);

		String univId = "";
		String loginId = "";
		String loginPw = "";
		String filler = "";
		boolean isChecked = false;
		boolean isCheckedPw = false;

		if (savedInformation != null) {
			univId = savedInformation.getString("univ", "");
			loginId = savedInformation.getString("id", "");
			loginPw = savedInformation.getString("pwd", "");
			isChecked = savedInformation.getBoolean("saveId", true);
			isCheckedPw = savedInformation.getBoolean("savePwd", false);
			filler = savedInformation.getString("filler", null);
			this.filler = filler;
			// The dark-mode flag is restored here before the school list is processed.
			DeviceUrlBuilder.darkMode = savedInformation.getBoolean("theme", false); 
			
			if(DeviceUrlBuilder.darkMode) {
				DeviceUrlBuilder.dialogTheme = 4;
			}
		}

		int univCount = connInfo.universityList == null ? 0 : connInfo.universityList.size();
		// An entry counts only if its loginCode equals the saved univ code. An entry with no
		// filler is taken whatever filler was saved, while one with a filler must equal the saved
		// filler. There is no break, so the last matching entry wins. The arrow is hidden on any
		// code match, even when the filler check fails.
		for (int i = 0; i < univCount; i++) {
			ServerConnection conn = null;

			if (connInfo.universityList.size() > i)
				conn = connInfo.universityList.get(i);

			if (univId != null && !univId.equals("null") && !univId.equals("")) {
				if (conn.loginCode.equals(univId)) {
					String univFiller = conn.filler;

					if (univFiller == null) {
						selectedUniv = conn;

						if (AppConstants.language.equals("en")) {
							univInput.setText(conn.englishName);
							univLabel.setText(conn.englishName);
						} else {
							univInput.setText(conn.name);
							univLabel.setText(conn.name);
						}
					} else if (univFiller.equals(filler)) {
						selectedUniv = conn;

						if (AppConstants.language.equals("en")) {
							univInput.setText(conn.englishName);
							univLabel.setText(conn.englishName);
						} else {
							univInput.setText(conn.name);
							univLabel.setText(conn.name);
						}

					}

					univArrow.setVisibility(View.GONE);
				}
			}
		}
		
		// The saved ID and password are decrypted with the school code as key; if the ID fails to
		// decrypt it becomes empty.
		if (!"".equals(loginId) && !"".equals(univId)) {

			try {
				loginId = FileUtils.decrypt(univId, loginId);
				decryptedId = loginId;
			} catch (Exception ex) {
				loginId = "";
			}

			String decryptedPw = "";
			// The password is decrypted only when a notice exists, and it is shown only if savePwd
			// was checked.
			if (hasNotice) {
				try {
					decryptedPw = FileUtils.decrypt(univId, loginPw);
				} catch (Exception ex) {
				}

				if (isCheckedPw) {
					pwdInput.setText(decryptedPw);

					savePwdCheck.setChecked(true);
				}
			}
		}

		if (isChecked) {
			idInput.setText(loginId);

			saveIdCheck.setChecked(true);
		}

		// With universityVisibility "Y" the school can't be picked: the label replaces the input
		// and arrow. If nothing was saved, the first list entry is selected.
		if (connInfo.universityVisibility != null
				&& connInfo.universityVisibility.equals("Y")) {
			univInput.setVisibility(View.GONE);
			univArrow.setVisibility(View.GONE);
			univLabel.setVisibility(View.VISIBLE);
			

			if (univId == null || univId.equals("null") || univId.equals("")) {
				ServerConnection conn = null;

				if (connInfo.universityList.size() > 0)
					conn = connInfo.universityList.get(0);

				selectedUniv = conn;
				univInput.setFocusable(false);

				if (AppConstants.language.equals("en")) {
					univInput.setText(conn.englishName);
					univLabel.setText(conn.englishName);
				} else {
					univInput.setText(conn.name);
					univLabel.setText(conn.name);
				}
			}
		} else {
			univInput.setVisibility(View.VISIBLE);
			univArrow.setVisibility(View.VISIBLE);
			univLabel.setVisibility(View.GONE);
		}


		View topBar = findViewById(R.id.sub_top_bar);
		topBar.setOnClickListener(new LoginClickListener(this, 4));

		TextWatcher univWatcher = new LoginTextWatcher(this, 2);
		univInput.addTextChangedListener(univWatcher);

		univArrow.setOnClickListener(new LoginClickListener(this, 5));
		univLabel.setOnClickListener(new LoginClickListener(this, 6));
		saveIdCheck.setOnClickListener(new LoginClickListener(this, 7));
		savePwdCheck.setOnClickListener(new LoginClickListener(this, 0));
		loginButton.setOnClickListener(new LoginClickListener(this, 1));

		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
		SessionHolder holder = SessionHolder.getInstance();

		String appVer = helper.getVersionName();
		String lastVer = holder.getConnectionInfo().latestVersion;
		// "none" disables the check. A compareVersion result of 1 for (latest, installed) starts
		// the update prompt.
		if (!lastVer.equals("none")) {

			int ret = FileUtils.compareVersion(lastVer, appVer);
			if (ret == 1) {
				String compulsory = holder.getConnectionInfo()
						.latestVersionCompulsory;
				String downloadAddress = holder.getConnectionInfo()
						.latestVersionDownloadAddress;

				Dispatcher messages = AppConstants.messages;

				NotifyDialog dialog = NotifyDialog.create(this,
						messages.getFormattedText("alert_msg_19_an", lastVer));
				dialog.addPositiveButton(messages.getText("text_update"));

				// Cancel is offered when no compulsory version is set, when it is "N", or when it
				// compares below the installed version; otherwise only the update button shows.
				// The handler's last argument is 1 when cancel is offered and 0 otherwise.
				if (compulsory == null || compulsory.equals("N")
						|| FileUtils.compareVersion(compulsory, appVer) < 0) {
					dialog.addNegativeButton(messages.getText("text_cancel"));

					dialog.cancelListener = new LoginDialogResultHandler(this,
							downloadAddress, 1);
				} else
					dialog.cancelListener = new LoginDialogResultHandler(this,
							downloadAddress, 0);

				dialog.showIfAllowed();
			}
		}

	}

	/**
	 * Needs selectedUniv to be set. The progress shown first is dismissed here only when building
	 * the request throws.
	 */
	public final void attemptLogin() {
		showProgress();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pwdInput.getWindowToken(), 0);
		// Clearing the stored user session and cached base URL means nothing from an earlier login
		// carries into this one.
		SessionHolder.getInstance().userSession = null;
		AppConstants.cachedBaseUrl = null;
		String univId = "";
		String loginId = "";
		String loginPw = "";
		String loginYn = "";
		String pwSaveYn = "";

		ServerConnection univ = null;

		univId = selectedUniv.loginCode;
		loginId = idInput.getText().toString();
		loginPw = pwdInput.getText().toString();

		// The checkbox states become the strings "1" and "0" and are handed to the response
		// handler with the credentials.
		if (saveIdCheck.isChecked())
			loginYn = "1";
		else
			loginYn = "0";

		if (savePwdCheck.isChecked())
			pwSaveYn = "1";
		else
			pwSaveYn = "0";

		String filler = selectedUniv.filler;
		ArrayList<ServerConnection> univList = SessionHolder.getInstance().getConnectionInfo()
				.universityList;

		// The school is looked up again in the session's current list. For example, with code A
		// and filler x, only an entry with loginCode A and filler x matches; with no filler, the
		// first entry with code A does.
		for (Iterator<ServerConnection> vi = univList.iterator(); vi.hasNext();) {
			ServerConnection conn = vi.next();

			// the selected entry's filler decides whether it must match too
			if (filler == null || "".equals(filler)) {
				if (conn.loginCode.equals(univId)) {
					univ = conn;
					break;
				}
			} else {
				if (conn.loginCode.equals(univId)
						&& filler.equals(conn.filler)) {
					univ = conn;
					break;
				}
			}

		}

		// No match shows alert_msg_23, and a school whose loginAvailability is "N" shows its own
		// loginDefaultMessage; in both cases no request is sent.
		if (univ == null || univ.loginAvailability.equals("N")) {
			NotifyDialog dialog = NotifyDialog.create(this, univ == null
					? AppConstants.messages.getText("alert_msg_23") : univ.loginDefaultMessage);

			dialog.cancelListener = new Dispatcher(7, this);
			dialog.showIfAllowed();

		} else {
			try {

				// The ID and password are URL-encoded as UTF-8 and passed to buildUrl together
				// with the $id$ and $pwd$ template.
				String loginUrl = DeviceUrlBuilder
						.buildUrl(
								univ,
								"/login?attribute=loginCheck&id=$id$&pwd=$pwd$",
								URLEncoder.encode(loginId, "utf-8"), URLEncoder.encode(loginPw, "utf-8"));

				DatabaseHelper helper = new DatabaseHelper(
						getApplicationContext());
				String appVer = helper.getVersionName();

				// String concatenation turns a null filler into the text null in the query.
				loginUrl = loginUrl + "&filler=" + filler;

				loginUrl = loginUrl + "&version=" + appVer;

				String deviceId = FileUtils.getDeviceId(activity);
				long currentTime = System.currentTimeMillis();

				// The key "<millis>@<deviceId>" is AES-encrypted with the school code and sent as
				// temp.
				String key = currentTime + "@" + deviceId;

				String authKey = FileUtils.encryptAes(univId, key);

				loginUrl = loginUrl + "&temp=" + authKey;

				RemoteFetcher client = new RemoteFetcher(1);

				// The handler keeps the raw inputs and save flags so the response can be handled
				// with them.
				LoginActivityHolder handler = new LoginActivityHolder(this, univId,
						loginId, filler, loginPw, loginYn, pwSaveYn);
				client.request(loginUrl, handler);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgress();
			}

		}

	}

	/**
	 * Reads the user session's quaviFenPath, so it needs a logged-in session in SessionHolder.
	 */
	public final void applyQuaviFenSettings() {

		CallbackDispatcher strings = AppConstants.strings;
		QuaviFenClient.serverUrl = strings.lookupText("nfURL");
		QuaviFenClient.maxRetries = FileUtils.parseInt(strings.lookupText("nfCnt"));
		QuaviFenClient.ready = strings.lookupText("nfYN").equals("Y");
		QuaviFenClient.sessionIp = strings.lookupText("nfSidLogin");
		QuaviFenClient.sessionPort = strings.lookupText("nfAidLogin");
		QuaviFenClient.sessionTag = strings.lookupText("nfBidLogin");
		QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;

		String loginYn = strings.lookupText("nfPageLogin");

		// enabled changes only when nfYN is "Y": then it is true unless nfPageLogin starts with
		// 'N', and an empty value counts as true. Otherwise it keeps its previous value.
		if (QuaviFenClient.ready) {

			if (loginYn.length() <= 0 || (loginYn.charAt(0) != 'N')) {
				quaviFenClient.enabled = true;
			} else {
				quaviFenClient.enabled = false;
			}

		}
		quaviFenClient.language = AppConstants.language;

		quaviFenClient.startRequest(new CallbackDispatcher(9, this));
	}

	/**
	 * With ssoLoginYn "Y", the school's SSO path is posted and the DatabaseHelper handles the
	 * reply. Any other value sets the image mode to 1 and goes straight to the QuaviFen step.
	 */
	public final void loginWithUniv(ServerConnection conn) {

		String ssoYn = conn.ssoLoginYn;
		if (ssoYn != null && ssoYn.equals("Y")) {
			try {
				String url = DeviceUrlBuilder.buildUrl(conn,
						SessionHolder.getInstance().getUserSession().ssoLoginPath);
				HttpPostRequest client = new HttpPostRequest(0);
				DatabaseHelper handler = new DatabaseHelper(
						this, conn, 0);
				client.request(url, handler);

			} catch (Exception ex) {
				ex.printStackTrace();
				dismissProgress();
			}

		} else {
			AppConstants.images.mode = 1;
			applyQuaviFenSettings();

		}
	}

	@Override
	public final void onBackPressed() {
		// Back is ignored while the QuaviFen client is busy.
		boolean idle = quaviFenClient.isIdle();

		if (!idle) {
			return;
		}

		System.gc();

		// The static MainActivity instance is cleared and finished before the exit dialog appears,
		// whatever the user then chooses.
		Activity mainActivity = MainActivity.instance;

		if (mainActivity != null) {
			MainActivity.instance = null;

			mainActivity.finish();
		}

		Dispatcher messages = AppConstants.messages;

		NotifyDialog dialog = NotifyDialog.create(this, messages.getText("alert_msg_15"));
		dialog.addPositiveButton(messages.getText("text_ok"));
		dialog.addNegativeButton(messages.getText("text_cancel"));

		// The dialog's result goes to ActionDispatcher with code 8.
		dialog.cancelListener = new ActionDispatcher(8, this);
		dialog.showIfAllowed();
	}

	/**
	 * The empty body replaces the inherited handling, so focus changes do nothing on this screen.
	 */
	@Override
	public final void onWindowFocusChanged(boolean isFocused) {
	}
}

/*
 * Handles clicks on the login screen, with the constructor's mode picking the action. The actions
 * are the save checkboxes, continuing to login, opening BeldenixFindWeb for the chosen university,
 * choosing a language, hiding the keyboard, and searching or listing universities. The university
 * pickers fill activity.univList, and LoginDialogClickListener then takes selectedUniv from that
 * list by the tapped index. Login, search and list do nothing while the language panel is visible.
 */
package app.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import app.core.AppConstants;
import app.core.SessionHolder;
import R.NotifyDialog;
import app.model.ServerConnection;

import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.BeldenixFindWeb;

public final class LoginClickListener implements View.OnClickListener
{
	public final int mode;
	public final LoginActivity activity;

	public LoginClickListener (LoginActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick (View view)
	{
		switch (this.mode)
		{
			// Checking this box also checks the save-ID box; unchecking it leaves that box alone.
			case 0:
			{
				CheckBox check = (CheckBox) view;

				if (check.isChecked ())
				{
					this.activity.saveIdCheck.setChecked (true);
				}

				break;
			}
			// Continue with the selected university and the entered ID
			case 1:
			{
				if (this.activity.languageLayout.getVisibility () != View.VISIBLE)
				{
					String userId = this.activity.idInput.getText ().toString ();

					if (this.activity.selectedUniv == null)
					{
						NotifyDialog.create (this.activity, AppConstants.messages.getText ("alert_msg_23")).showIfAllowed ();
					}
					else if (userId.trim ().length () == 0)
					{
						NotifyDialog.create (this.activity, AppConstants.messages.getText ("alert_msg_24")).showIfAllowed ();
					}
					else
					{
						SharedPreferences preferences = this.activity.getSharedPreferences ("SaveUserInfo", Context.MODE_PRIVATE);
						String choiceLanguage = null;

						if (preferences != null)
						{
							choiceLanguage = preferences.getString ("choiceLanguage", null);
						}

						// The language step is skipped only when a language was saved earlier and
						// the typed ID equals the stored decrypted ID. Otherwise, a university
						// with spareFlag "Y" shows the language panel, and any other sets "ko" and
						// logs in.
						if (choiceLanguage != null && this.activity.decryptedId != null && userId.equals (this.activity.decryptedId))
						{
							this.activity.attemptLogin ();
						}
						else if (this.activity.selectedUniv.spareFlag.equals ("Y"))
						{
							this.activity.languageLayout.setVisibility (View.VISIBLE);
						}
						else
						{
							AppConstants.language = "ko";
							this.activity.attemptLogin ();
						}
					}
				}

				break;
			}
			case 2:
			{
				ServerConnection connection = this.activity.selectedUniv;
				// With no university selected, both extras are empty strings.
				String univ = (connection == null) ? "" : connection.code;
				String filler = (connection != null) ? connection.filler : "";
				Intent intent = new Intent (this.activity, BeldenixFindWeb.class);

				intent.putExtra ("univ", univ);
				intent.putExtra ("filler", filler);
				this.activity.startActivity (intent);

				break;
			}
			case 3: // Language selection
			{
				// The language arrow picks "en" and any other view picks "ko". Login starts before
				// the panel is hidden.
				if (view == this.activity.languageArrow)
				{
					AppConstants.language = "en";
				}
				else
				{
					AppConstants.language = "ko";
				}

				this.activity.attemptLogin ();
				this.activity.languageLayout.setVisibility (View.GONE);

				break;
			}
			case 4: // Hide the soft keyboard
			{
				InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService (Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow (this.activity.pwdInput.getWindowToken (), 0);
				break;
			}
			case 5: // 학교 이름 입력 후 Search 버튼을 눌렀을 때
			{
				if (this.activity.languageLayout.getVisibility () != View.VISIBLE)
				{
					String userUniv = this.activity.univInput.getText ().toString ();

					// At least two non-space characters are needed. Input "a " trims to length 1
					// and only shows the alert_msg_28 toast.
					if (userUniv.trim ().length () < 2)
					{
						Toast.makeText (this.activity.activity, AppConstants.messages.getText ("alert_msg_28"), Toast.LENGTH_SHORT).show ();
					}
					else
					{
						// Stored on the activity because the dialog listener reads the chosen
						// entry from this list by index.
						this.activity.univList = SessionHolder.getInstance ().getConnectionInfo ().searchUniversities (userUniv);

						if (this.activity.univList.size () > 0)
						{
							Spanned univs[] = new Spanned[this.activity.univList.size ()];

							for (int i = 0; i < this.activity.univList.size (); i++)
							{
								// Each item shows the name, with the English name on a second,
								// smaller line.
								String content = this.activity.univList.get (i).name + "<br/><small><small>" + this.activity.univList.get (i).englishName + "</small></small>";
								univs[i] = Html.fromHtml (content);
							}

							// Mode 0 of LoginDialogClickListener receives the tapped index.
							AlertDialog.Builder builder = new AlertDialog.Builder (this.activity).setItems (univs, new LoginDialogClickListener (0, this));
							builder.create ().show ();
						}
						else
						{
							Toast.makeText (this.activity.activity, AppConstants.messages.getText ("alert_msg_22"), Toast.LENGTH_SHORT).show ();
						}
					}
				}

				break;
			}
			// 학교 리스트 보기를 선택했을 때
			case 6:
			{
				if (this.activity.languageLayout.getVisibility () != View.VISIBLE)
				{
					// Same as the search case, but with an empty term and a smaller name line, and
					// the picker uses LoginDialogClickListener mode 1.
					this.activity.univList = SessionHolder.getInstance ().getConnectionInfo ().searchUniversities ("");

					if (this.activity.univList.size () > 0)
					{
						Spanned univs[] = new Spanned[this.activity.univList.size ()];

						for (int i = 0; i < this.activity.univList.size (); i++)
						{
							String content = "<small>" + this.activity.univList.get (i).name + "</small><br/><small><small>" + this.activity.univList.get (i).englishName + "</small></small>";
							univs[i] = Html.fromHtml (content);
						}

						AlertDialog.Builder builder = new AlertDialog.Builder (this.activity).setItems (univs, new LoginDialogClickListener (1, this));
						builder.create ().show ();
					}
					else
					{
						Toast.makeText (this.activity.activity, AppConstants.messages.getText ("alert_msg_22"), Toast.LENGTH_SHORT).show ();
					}
				}

				break;
			}
			default:
			{
				CheckBox check = (CheckBox) view;

				// Unchecking this box also unchecks the save-password box; checking it leaves that
				// box alone.
				if (!check.isChecked ())
				{
					this.activity.savePwdCheck.setChecked (false);
				}

				break;
			}
		}
	}
}

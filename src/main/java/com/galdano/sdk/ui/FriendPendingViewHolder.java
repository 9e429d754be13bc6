/*
 * Binds one row of a pending friend-request list, which has an avatar, a username, and accept and
 * reject buttons. The constructor looks up the four views once. The caller then sets the avatar
 * and username and wires both buttons with the row's nickname and adapter position. Each button
 * first asks for confirmation in a dialog, and the community manager is called only when the user
 * proceeds. On success the adapter listener gets the position; on error a message dialog is shown.
 */
package com.galdano.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.FriendsPendingAdapter;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.ConfirmationDialogListener;
import com.galdano.sdk.interfaces.FriendListener;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.CommunityManager;
import com.galdano.sdk.utils.CLog;

public class FriendPendingViewHolder extends RecyclerView.ViewHolder {
	private FragmentActivity mActivity;
	private ImageView avatar;
	private ImageButton accept;
	private ImageButton reject;

	private TextView username;

	/**
	 * The root layout must contain views with the ids avatar, username, accept and reject; a
	 * missing one leaves its field null, and the setter that uses it then throws.
	 */
	public FriendPendingViewHolder(FragmentActivity activity, View root) {
		super(root);

		this.mActivity = activity;
		this.avatar = (ImageView) root.findViewById(R.id.avatar);
		this.username = (TextView) root.findViewById(R.id.username);
		this.accept = (ImageButton) root.findViewById(R.id.accept);
		this.reject = (ImageButton) root.findViewById(R.id.reject);
	}

	public static FriendPendingViewHolder newInstance(FragmentActivity activity, View view) {
		return new FriendPendingViewHolder(activity, view);
	}

	/**
	 * The loader fetches the url asynchronously. The loaded image and the failure placeholder are
	 * both rounded by the same helper before being set. Both are skipped once the activity is
	 * finishing, so nothing is decoded or set for a screen that is closing.
	 */
	public void setAvatar(String url) {
		CLog.w("Orvanta", url);
		ImageLoader.getInstance().displayImage(url, this.avatar, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				if (mActivity != null && !mActivity.isFinishing()) {
					Bitmap source = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_placeholder_head);
					avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(source, 360));

				}
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				if (mActivity != null && !mActivity.isFinishing()) {
					avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360));

				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});
	}

	public void setUsername(String username) {
		this.username.setText(username);
	}

	/**
	 * Each call replaces the accept button's click listener, so the nickname and position from the
	 * latest bind are the ones sent. Until this is called, the button does nothing.
	 */
	public void acceptRequest(final String nickname, final int position, final FriendsPendingAdapter.OnActionDone listener) {
		accept.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				String message = mActivity.getString(R.string.friends_accept_request_confirmation, nickname);
				DialogHelper.showConfirmationDialog(mActivity, message, true, DialogHelper.DIALOG_STYLE_INFO, new ConfirmationDialogListener() {
					@Override
					public void proceed() {
						// The request is sent only from proceed; cancel does nothing, so the row
						// stays as it was.
						CommunityManager.getInstance().confirmFriendRequest(nickname, new FriendListener() {
							@Override
							public void onSuccess() {
								// With a null listener the request still goes through on the
								// server, but the list is not told to update.
								if (listener != null) {
									listener.acceptedRequest(position);
								}
							}

							@Override
							public void onError(String message) {
								DialogHelper.showErrorMessage(mActivity, null, message);
							}
						});
					}

					@Override
					public void cancel() {

					}
				});
			}
		});
	}

	/**
	 * Works like acceptRequest, but uses the reject string, a warning-style dialog and
	 * rejectFriendRequest, and reports rejectedRequest on success.
	 */
	public void rejectRequest(final String nickname, final int position, final FriendsPendingAdapter.OnActionDone listener) {
		reject.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				String message = mActivity.getString(R.string.friends_reject_request_confirmation, nickname);
				DialogHelper.showConfirmationDialog(mActivity, message, true, DialogHelper.DIALOG_STYLE_WARNING, new ConfirmationDialogListener() {
					@Override
					public void proceed() {
						CommunityManager.getInstance().rejectFriendRequest(nickname, new FriendListener() {
							@Override
							public void onSuccess() {
								if (listener != null) {
									listener.rejectedRequest(position);
								}
							}

							@Override
							public void onError(String message) {
								DialogHelper.showErrorMessage(mActivity, null, message);
							}
						});
					}

					@Override
					public void cancel() {

					}
				});
			}
		});
	}
}

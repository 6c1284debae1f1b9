/*
 * Base class for screens that fill one list from a single API call. Subclasses supply the screen
 * name, title, Retrofit call and adapter. onActivityCreated sets the toolbar, shows a spinner
 * dialog and enqueues getRequest; on a successful answer with a body, it installs getAdapter's
 * result into rv_list. Item-based screens pass their item through withArgument and read it back
 * with getArgument.
 */
package com.valrobex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.R;
import com.valrobex.extras.Config;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen that loads one API answer into a list: the toolbar is set for the screen, a progress
 * dialog shows while loading and a Toast tells when the call fails.
 */
public abstract class FragmentRemoteList<T> extends Fragment {

    private static final String ARGUMENTS_KEY = "arguments_key";

    protected ActivityMain mActivity;
    protected View mRootView;
    protected RecyclerView mList;
    /**
     * Public, so code outside the class can check whether loading is still shown.
     */
    public ProgressDialog mProgressDialog;

    /**
     * The screen's Config name.
     */
    protected abstract String getScreen();

    protected abstract String getTitle();

    protected abstract Call<T> getRequest();

    protected abstract RecyclerView.Adapter getAdapter(T body);

    /**
     * Hands the screen its item (album, artist, genre, playlist) as a Serializable argument, so it
     * survives fragment recreation.
     */
    protected static <F extends Fragment> F withArgument(F fragment, Serializable argument) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, argument);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns whatever withArgument stored; a fragment not built through withArgument has no
     * arguments Bundle to read.
     */
    protected Serializable getArgument() {
        return getArguments().getSerializable(ARGUMENTS_KEY);
    }

    /**
     * Default layout. A subclass that overrides it still needs an rv_list view, since
     * onActivityCreated looks the list up by that id.
     */
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(getLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated, after the arguments are attached, so subclass hooks such as
        // getTitle may read getArgument.
        Config.CURRENT_FRAGMENT = getScreen();
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getTitle());
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mList = mRootView.findViewById(R.id.rv_list);
        mList.setLayoutManager(new LinearLayoutManager(mActivity));

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        // Shown before the call is enqueued; both callbacks dismiss it.
        mProgressDialog.show();

        getRequest().enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A non-success status or a null body only dismisses the dialog: the list stays
                // without an adapter and no Toast is shown.
                if (response.isSuccessful() && response.body() != null) {
                    mList.setAdapter(getAdapter(response.body()));
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A network failure dismisses the dialog first, then shows error_list.
                mProgressDialog.dismiss();
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing when the screen goes before the answer arrives,
        // so its window is not left attached.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}

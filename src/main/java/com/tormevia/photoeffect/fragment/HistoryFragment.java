/*
 * Shows the signed-in user's history entries from getWdAppealLists() in a list, with a banner ad
 * and an empty-state layout. onCreateView() binds the views, creates the UserSession and resets
 * AppConfig.statusFlag. When online and fetching is not blocked, it then calls fetchHistory().
 * fetchHistory() shows a non-cancellable spinner and posts the uid through the ApiService. Its
 * callback fills historyItems, sets a WalletHistoryAdapter and shows either the list or the empty
 * layout, while an ex of "01" shows a toast, logs out and opens LoginActivity. The callback relies
 * on the views and session that onCreateView() assigns first.
 */
package com.tormevia.photoeffect.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tormevia.photoeffect.adapter.WalletHistoryAdapter;
import com.tormevia.photoeffect.adconfig.AdIds;
import com.tormevia.photoeffect.api.ApiService;
import com.tormevia.photoeffect.camera.activity.LoginActivity;
import com.tormevia.photoeffect.camera.helper.AppConfig;
import com.tormevia.photoeffect.camera.helper.TaskCounter;
import com.tormevia.photoeffect.camera.helper.UserSession;
import com.tormevia.photoeffect.camera.model.HistoryRequest;
import com.tormevia.photoeffect.camera.model.HistoryResponce;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class HistoryFragment extends BaseApiFragment {
    private HashMap viewCache;
    /**
     * Adapter data. It is cleared on every 200 reply before the size check, so an empty reply
     * empties it too.
     */
    private final ArrayList<HistoryResponce> historyItems = new ArrayList();
    private AdIds adManager;
    private UserSession session;
    private ListView historyList;
    private LinearLayout emptyLayout;
    private LinearLayout adsLayout;


    /**
     * Returns as soon as the request is queued; the callback dismisses the hud and updates the
     * views.
     */
    private final void fetchHistory() {
        // The hud is held in an ObjectRef so the anonymous callback can dismiss it.
        ObjectRef progress = new ObjectRef();
        KProgressHUD hud = KProgressHUD.create(requireContext());
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Not cancellable, so the spinner stays until onResponse or onFailure dismisses it.
        hud.setCancellable(false);
        hud.setWindowColor(getResources().getColor(com.tormevia.photoeffect.R.color.background));
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        hud.show();
        progress.element = hud;

        ApiService apiService = createApiService();
        HistoryRequest request = new HistoryRequest();
        // session is assigned in onCreateView() before this is called. Calling this earlier throws a
        // NullPointerException.
        if (session == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        request.setUid(session.getUid());
        apiService.getHistory(request).enqueue(new Callback<HistoryResponce>() {
            @Override
            public void onResponse(Call<HistoryResponce> call, Response<HistoryResponce> response) {
                // The hud is dismissed before any branch, so replies with or without a body both
                // clear it.
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ((KProgressHUD) progress.element).dismiss();
                // An error reply carries no body: the list is left as it was.
                if (response.body() == null) {
                    return;
                }
                // ex selects the path: null fills the list, "01" ends the session, and any other
                // value changes nothing.
                String ex = ((HistoryResponce) response.body()).getEx();
                if (ex == null) {
                    // Every exception thrown inside this try, including the NullPointerExceptions
                    // raised for a null view or list, is caught and dropped. The views then stay
                    // as they were.
                    try {
                        if (response.code() != 200) {
                            return;
                        }
                        // Cleared before the size check, so a reply with zero entries still
                        // empties historyItems.
                        historyItems.clear();
                        if (response.body() == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // A null list throws here and is swallowed by the catch. Zero entries show
                        // the empty layout and hide the list.
                        if (((HistoryResponce) response.body()).getWdAppealLists().size() <= 0) {
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                if (historyList != null) {
                                    historyList.setVisibility(View.GONE);
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.GONE);
                            if (historyList != null) {
                                historyList.setVisibility(View.VISIBLE);
                                if (response.body() == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                // With 4 entries the loop adds 4 wrappers, each holding the full
                                // 4-entry list, and replaces the adapter on each pass. The last
                                // WalletHistoryAdapter sees all 4.
                                int size = ((HistoryResponce) response.body()).getWdAppealLists().size();
                                for (int i = 0; i < size; i++) {
                                    HistoryResponce responce2 = new HistoryResponce();
                                    if (response.body() != null) {
                                        responce2.setWdAppealLists(((HistoryResponce) response.body()).getWdAppealLists());
                                        historyItems.add(responce2);
                                        // There is no attachment check here. If the fragment has
                                        // left, requireContext() throws an IllegalStateException,
                                        // which the catch swallows, ending the loop.
                                        Context context = HistoryFragment.this.requireContext();
                                        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
                                        ListView listView = historyList;
                                        if (listView != null) {
                                            listView.setAdapter(new WalletHistoryAdapter(context, com.tormevia.photoeffect.R.layout.row_wallet_history, historyItems));
                                        } else {
                                            Intrinsics.throwNpe();
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } catch (Exception ignored) {
                    }
                } else if (isAdded() && StringsKt.equals(ex, "01", true)) {
                    // An ex of "01", case ignored, ends the session: a toast, logout,
                    // LoginActivity started, then the host activity finished. A fragment already
                    // left ignores it.
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    // This branch is outside the try, so a null session or missing activity throws
                    // out of onResponse.
                    if (session == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    session.logout();
                    androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
                    Intent intent = new Intent(fragmentActivity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (getActivity() != null) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                            return;
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
            }

            @Override
            public void onFailure(Call<HistoryResponce> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // The call is cancelled and the hud dismissed before the failure text is compared.
                call.cancel();
                ((KProgressHUD) progress.element).dismiss();
                // Only a failure whose text is exactly this SocketException message, case ignored,
                // gets a toast, and only while the fragment is attached. Any other failure just
                // dismisses the hud.
                if (isAdded() && StringsKt.equals(t.toString(), "java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(HistoryFragment.this.requireContext(), "Network is Unreachable", Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    /**
     * super.onDestroyView() already calls clearViewCache(), so it runs twice here. Clearing an already empty
     * map again has no effect.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(com.tormevia.photoeffect.R.layout.fragment_history, container, false);
        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        // session is set before the fetch below, which reads its uid.
        session = new UserSession(context);

        new TaskCounter(context);

        historyList = view.findViewById(com.tormevia.photoeffect.R.id.list_his);
        emptyLayout = view.findViewById(com.tormevia.photoeffect.R.id.li_empty);
        adsLayout = view.findViewById(com.tormevia.photoeffect.R.id.li_ads);

        // adManager was just assigned, so the throwNpe branch is not taken. The banner goes into
        // li_ads.
        adManager = new AdIds(getActivity());
        if (adManager != null) {
            adManager.loadBanner(adsLayout);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        // statusFlag is reset on every view creation, before the connectivity check, whether or
        // not a fetch follows.
        AppConfig.statusFlag = false;
        Context context2 = requireContext();

        Intrinsics.checkExpressionValueIsNotNull(context2, "requireContext()");

        // Offline, only a toast is shown and no request is made. Online, isFetchBlocked() can
        // still skip the fetch.
        if (AppConfig.isOnline(context2)) {

            if (isAdded()) {
                getActivity();
            }
            if (!AppConfig.Companion.isFetchBlocked()) {
                fetchHistory();
            }
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void clearViewCache() {
        // The field is read into a local and null-checked before clearing, so a map that was never
        // created is skipped.
        HashMap hashMap = viewCache;
        if (hashMap != null) hashMap.clear();
    }
}

/*
 * Shows the signed-in user's groups in a list, with a banner ad and an empty-state layout.
 * onCreateView() binds the views and creates the UserSession. When the device is online and
 * fetching is not blocked, it then calls fetchGroups(). fetchGroups() shows a non-cancellable
 * spinner and posts the user's uid through the ApiService. Its callback fills groupItems, sets a
 * GroupAdapter and shows either the list or the empty layout, while an ex of "01" logs the user
 * out and opens LoginActivity. The view and session fields are shared by onCreateView() and the
 * callback, so onCreateView() must run first.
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
import com.tormevia.photoeffect.adapter.GroupAdapter;
import com.tormevia.photoeffect.adconfig.AdIds;
import com.tormevia.photoeffect.api.ApiService;
import com.tormevia.photoeffect.camera.activity.LoginActivity;
import com.tormevia.photoeffect.camera.helper.AppConfig;
import com.tormevia.photoeffect.camera.helper.TaskCounter;
import com.tormevia.photoeffect.camera.helper.UserSession;
import com.tormevia.photoeffect.camera.model.GroupRequest;
import com.tormevia.photoeffect.camera.model.GroupResponce;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class GroupFragment extends BaseApiFragment {
    /**
     * Cleared in clearViewCache(), which skips it while it is null.
     */
    private HashMap viewCache;
    /**
     * Adapter data: one wrapper for each child of the last reply that had children. It is cleared
     * only before a refill, so an empty reply leaves earlier items here.
     */
    private final ArrayList<GroupResponce> groupItems = new ArrayList<GroupResponce>();
    private AdIds adManager;
    private UserSession session;
    /**
     * groupList and emptyLayout are bound in onCreateView(). After a reply with a child list, one
     * is shown and the other hidden.
     */
    private ListView groupList;
    private LinearLayout emptyLayout;
    private LinearLayout adsLayout;

    /**
     * Queues the group request and returns at once; the list and layouts change later in the
     * callback. Each call shows a new hud that only the callback dismisses.
     */
    private final void fetchGroups() {
        // The hud is held in an ObjectRef so the anonymous callback can reach it and dismiss it.
        ObjectRef progress = new ObjectRef();
        KProgressHUD hud = KProgressHUD.create(requireContext());
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setWindowColor(getResources().getColor(com.tormevia.photoeffect.R.color.background));
        // Not cancellable, so the spinner stays on screen until onResponse or onFailure dismisses
        // it.
        hud.setCancellable(false);
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        hud.show();
        progress.element = hud;

        ApiService apiService = createApiService();
        GroupRequest request = new GroupRequest();
        // session is assigned in onCreateView() before this runs. Otherwise this throws a
        // NullPointerException.
        if (session == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        request.setUid(session.getUid());
        apiService.getGroup(request).enqueue(new Callback<GroupResponce>() {
            @Override
            public void onResponse(Call<GroupResponce> call, Response<GroupResponce> response) {
                // The hud is dismissed before any branch, so every reply clears it, with or
                // without a body.
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ((KProgressHUD) progress.element).dismiss();
                // An error reply carries no body: the list is left as it was.
                if (response.body() == null) {
                    return;
                }
                // ex selects the path: null processes the children, "01" ends the session, and any
                // other value leaves the views untouched.
                String ex = ((GroupResponce) response.body()).getEx$app_release();
                if (ex == null) {
                    // Every NullPointerException thrown inside this try, including the ones raised
                    // for a null view, is caught below and dropped. A failed update therefore
                    // leaves the views as they were.
                    try {
                        // A body that arrives with a non-200 code is ignored.
                        if (response.code() != 200) {
                            return;
                        } else if (response.body() != null) {
                            // A null child list returns without touching the views. A list with
                            // zero children shows the empty layout and hides the list.
                            if (((GroupResponce) response.body()).getChilds$app_release() != null) {
                                if (response.body() == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                } else if (((GroupResponce) response.body()).getChilds().size() > 0) {
                                    if (emptyLayout != null) {
                                        emptyLayout.setVisibility(View.GONE);
                                        if (groupList != null) {
                                            groupList.setVisibility(View.VISIBLE);
                                            if (response.body() == null) {
                                                Intrinsics.throwNpe();
                                                throw null;
                                            }
                                            // Items from an earlier reply are dropped first. Each
                                            // child adds a wrapper holding all children; row i of
                                            // the adapter shows child i.
                                            groupItems.clear();
                                            int i = 0;
                                            // The size is read once. With 3 children the loop adds
                                            // 3 wrappers, each holding the same 3-child list, and
                                            // sets a fresh GroupAdapter on every pass. The last
                                            // adapter, built over all 3 items, is the one that
                                            // stays.
                                            for (int size = (((GroupResponce) response.body()).getChilds$app_release()).size(); i < size; i++) {
                                                GroupResponce responce = new GroupResponce();
                                                if (response.body() != null) {
                                                    responce.setChilds$app_release((((GroupResponce) response.body()).getChilds$app_release()));
                                                    groupItems.add(responce);
                                                    // When the fragment has no activity, setAdapter is
                                                    // skipped, because requireContext() would throw. The
                                                    // wrappers are still added.
                                                    if (getActivity() != null) {
                                                        Context context = GroupFragment.this.requireContext();
                                                        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
                                                        ListView listView = groupList;
                                                        if (listView != null) {
                                                            listView.setAdapter(new GroupAdapter(context, com.tormevia.photoeffect.R.layout.row_group, groupItems));
                                                        } else {
                                                            Intrinsics.throwNpe();
                                                            throw null;
                                                        }
                                                    }
                                                } else {
                                                    Intrinsics.throwNpe();
                                                    throw null;
                                                }
                                            }
                                            // Returns after filling, so the throwNpe lines below
                                            // run only when a view is null.
                                            return;
                                        }
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                    Intrinsics.throwNpe();
                                    throw null;
                                } else if (emptyLayout != null) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    if (groupList != null) {
                                        groupList.setVisibility(View.GONE);
                                        return;
                                    }
                                    Intrinsics.throwNpe();
                                    throw null;
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                return;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } catch (Exception e) {
                    }
                } else if (isAdded() && StringsKt.equals(ex, "01", true)) {
                    // An ex of "01", case ignored, logs the user out, starts LoginActivity and
                    // finishes the host activity, with no toast. A fragment already left ignores
                    // it.
                    if (session != null) {
                        // This branch is outside the try, so a null session or activity here
                        // throws out of onResponse instead of being swallowed.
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
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }

            @Override
            public void onFailure(Call<GroupResponce> call, Throwable t) {

                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // The call is cancelled and the hud dismissed before the failure text is compared.
                // A failure with any other wording, such as a timeout, shows nothing.
                call.cancel();
                ((KProgressHUD) progress.element).dismiss();
                // Only this exact SocketException text, case ignored, shows a toast, and only
                // while the fragment is attached. Other failures only dismiss the hud.
                if (isAdded() && StringsKt.equals(t.toString(), "java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(GroupFragment.this.requireContext(), "Network is Unrechable", Toast.LENGTH_LONG).show();
                }
            }

        });

    }

    /**
     * super.onDestroyView() already calls clearViewCache(), so it runs twice. Clearing again has no effect.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated without attaching; the returned view is what the fragment displays.
        View view = inflater.inflate(com.tormevia.photoeffect.R.layout.fragment_group, container, false);

        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        new TaskCounter(context);

        groupList = view.findViewById(com.tormevia.photoeffect.R.id.list_group);
        emptyLayout = view.findViewById(com.tormevia.photoeffect.R.id.li_empty);
        // session must be set here, before fetchGroups() below reads its uid.
        session = new UserSession(context);


        // adManager was just assigned, so the throwNpe branch is not taken. loadBanner is given
        // the li_ads layout.
        adManager = new AdIds(getActivity());
        adsLayout = view.findViewById(com.tormevia.photoeffect.R.id.li_ads);
        if (adManager != null) {
            adManager.loadBanner(adsLayout);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }

        Context context2 = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context2, "requireContext()");

        // With no connection, only a toast appears and no request is made. When online,
        // isFetchBlocked() can still skip the fetch, leaving the layouts as inflated.
        if (AppConfig.isOnline(context2)) {
            if (isAdded()) {
                getActivity();
            }
            if (!AppConfig.Companion.isFetchBlocked()) {
                fetchGroups();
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
        // The field is read into a local, null-checked, then cleared, so a map that was never
        // created is skipped.
        HashMap hashMap = viewCache;
        if (hashMap != null) hashMap.clear();
    }
}

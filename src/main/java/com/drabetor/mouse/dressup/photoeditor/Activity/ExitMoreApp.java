/*
 * Shows a grid of other apps, fetched as JSON over the network, alongside Yes and No buttons. Yes
 * closes the screen, and No starts SplashActivity. Back is swallowed, so those buttons are the
 * only way out. The list is requested only when the network check passes. A successful response
 * fills moreApps and attaches the adapter, and tapping an item opens that app's store page.
 * onDestroy stops the request queue if one was created.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.GridSpacingDecoration;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.NetworkUtils;
import com.drabetor.mouse.dressup.photoeditor.Idea.MoreAppInfo;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.adapter.MoreAppsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitMoreApp extends AppCompatActivity implements View.OnClickListener, MoreAppsAdapter.OnItemClickListener {

    TextView yesButton;
    TextView noButton;
    private RecyclerView recyclerView;
    private ArrayList<MoreAppInfo> moreApps;
    private Activity activity;
    public MoreAppsAdapter adapter;
    private RequestQueue moreAppsQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvity_exitmoreapps);
        activity = this;
        yesButton = (TextView) findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.tvNo);
        noButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns. The side padding is half of inline_padding, and the same dimension is
        // passed to the item decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);

        // When offline, only a toast shows. No adapter is ever set, so the grid stays empty.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadMoreApps();
        } else {
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
        }

    }

    private void loadMoreApps() {
        // A fresh list is created on each call. onItemClick later reads from this same list, which
        // is the one the adapter receives.
        moreApps = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://moreapps.example/moreapps/list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("response -->  " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONArray returns null when the key is absent. The length() call below
                    // then throws, the catch prints it, and no adapter is set.
                    JSONArray jsonArray = jsonObject.optJSONArray("WildPhotoEditor");
                    //parse response jsonarray.
                    System.out.println("jsonArray -->  " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject appJson = jsonArray.getJSONObject(i);
                        // optString returns an empty string for any missing field, so an entry
                        // with no package still gets added.
                        moreApps.add(new MoreAppInfo(appJson.optString("name"), appJson.optString("logo"), appJson.optString("package"), appJson.optString("image")));
                    }
                    setupRecyclerView();
                } catch (Exception e) {
                    System.out.println("response --> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("response --> " + error.getMessage());
            }
        }) {
        };

        // Allows a 60000 ms timeout with at most one retry. With a backoff multiplier of 1.0,
        // Volley doubles the timeout for that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

        // A new request queue is created on each call and stopped in onDestroy.
        moreAppsQueue = Volley.newRequestQueue(activity);
        moreAppsQueue.add(stringRequest);
    }

    private void setupRecyclerView() {
        adapter = new MoreAppsAdapter(activity, moreApps);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes moreApps, the same list the adapter was built from, so grid positions
        // and list entries line up.
        String packageName = moreApps.get(position).getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW on this web address lets the system choose a store app or a browser to open
        // it.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYes:
                finish();
                break;
            case R.id.tvNo:
                // This activity is not finished, so it stays in the back stack under the splash
                // screen.
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The queue is null when loadMoreApps never ran, for example when the device was offline.
        if (moreAppsQueue != null) {
            moreAppsQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}

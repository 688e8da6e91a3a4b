package com.draletro.crown.photo.editor_apps.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.activity.EditActivity;
import com.draletro.crown.photo.editor_apps.adapter.stickerItemsAdapter;
import com.draletro.crown.photo.editor_apps.utils.JSONResponse;

import java.io.IOException;
import java.util.Arrays;

public class stikcersFragment extends Fragment {
    /**
     * One slot per category; a given instance fills only the slot for its own position, and the
     * others stay null.
     */
    String[] stickers_1;
    String[] stickers_2;
    String[] stickers_3;
    String[] stickers_4;
    String[] stickers_5;
    String[] stickers_6;
    String[] stickers_7;
    String[] stickers_8;
    String[] stickers_9;
    String[] stickers_10;
    String[] stickers_11;
    String[] stickers_12;


    GridView hl_stickers;
    View view;
    stickerItemsAdapter stickerAdapter;
    /**
     * Set by the one-argument constructor, which also keeps it in the arguments; after recreation
     * through the empty constructor onCreate reads it back from there.
     */
    int position;

    /**
     * Host activity, cast in onAttach; init uses it to show the pager and the click handler uses
     * it to add stickers.
     */
    private EditActivity mInstance;

    /**
     * The non-default constructor is not kept when the system recreates the fragment, so the
     * position also goes into the arguments, which are.
     */
    public stikcersFragment(int position) {
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment. It sets no arguments, so onCreate depends on
     * the bundle stored earlier by the one-argument constructor.
     */
    public stikcersFragment() {
        //Empty Constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field from the arguments so the same category is shown after recreation.
        position = getArguments().getInt("position");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stickers, container, false);
        // Listing the asset folder can throw IOException. In that case the error is only printed
        // and the layout comes back without an adapter on the grid.
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an EditActivity or this cast throws.
        mInstance = (EditActivity) getActivity();
    }

    private void init() throws IOException {
        // Runs after the layout is inflated, because it looks up the grid in that view and then
        // fills the adapter before attaching it.
        hl_stickers = view.findViewById(R.id.hl_stickers);
        stickerAdapter = new stickerItemsAdapter(getActivity());
        getStickersItems(position);
        // Makes the host's pager visible each time this page builds its view.
        mInstance.viewPager.setVisibility(View.VISIBLE);

        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (stickerAdapter != null) {
                    mInstance.AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(position)));
                } else
                    Toast.makeText(getActivity(), "Wait for stickers loading...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Each case lists the file names in its category's asset folder, tells the adapter that folder
     * as its path, and hands it the names in asset order.
     */
    private void getStickersItems(int position) throws IOException {
        switch (position) {
            case 0:
                stickers_1 = getActivity().getAssets().list(getString(R.string.sticker_1));
                stickerAdapter.setpath(getString(R.string.sticker_1));
                stickerAdapter.addList(Arrays.asList(stickers_1));
                break;
            case 1:
                stickers_2 = getActivity().getAssets().list(getString(R.string.sticker_2));
                stickerAdapter.setpath(getString(R.string.sticker_2));
                stickerAdapter.addList(Arrays.asList(stickers_2));
                break;
            case 2:
                stickers_3 = getActivity().getAssets().list(getString(R.string.sticker_3));
                stickerAdapter.setpath(getString(R.string.sticker_3));
                stickerAdapter.addList(Arrays.asList(stickers_3));
                break;
            case 3:
                stickers_4 = getActivity().getAssets().list(getString(R.string.sticker_4));
                stickerAdapter.setpath(getString(R.string.sticker_4));
                stickerAdapter.addList(Arrays.asList(stickers_4));
                break;
            case 4:
                stickers_5 = getActivity().getAssets().list(getString(R.string.sticker_5));
                stickerAdapter.setpath(getString(R.string.sticker_5));
                stickerAdapter.addList(Arrays.asList(stickers_5));
                break;
            case 5:
                stickers_6 = getActivity().getAssets().list(getString(R.string.sticker_6));
                stickerAdapter.setpath(getString(R.string.sticker_6));
                stickerAdapter.addList(Arrays.asList(stickers_6));
                break;
            case 6:
                stickers_7 = getActivity().getAssets().list(getString(R.string.sticker_7));
                stickerAdapter.setpath(getString(R.string.sticker_7));
                stickerAdapter.addList(Arrays.asList(stickers_7));
                break;
            case 7:
                stickers_8 = getActivity().getAssets().list(getString(R.string.sticker_8));
                stickerAdapter.setpath(getString(R.string.sticker_8));
                stickerAdapter.addList(Arrays.asList(stickers_8));
                break;
            case 8:
                stickers_9 = getActivity().getAssets().list(getString(R.string.sticker_9));
                stickerAdapter.setpath(getString(R.string.sticker_9));
                stickerAdapter.addList(Arrays.asList(stickers_9));
                break;
            case 9:
                stickers_10 = getActivity().getAssets().list(getString(R.string.sticker_10));
                stickerAdapter.setpath(getString(R.string.sticker_10));
                stickerAdapter.addList(Arrays.asList(stickers_10));
                break;
            case 10:
                stickers_11 = getActivity().getAssets().list(getString(R.string.sticker_11));
                stickerAdapter.setpath(getString(R.string.sticker_11));
                stickerAdapter.addList(Arrays.asList(stickers_11));
                break;
            case 11:
                stickers_12 = getActivity().getAssets().list(getString(R.string.sticker_12));
                stickerAdapter.setpath(getString(R.string.sticker_12));
                stickerAdapter.addList(Arrays.asList(stickers_12));
                break;
        }

        // Placed after the switch, so the adapter is attached once per call whatever the position;
        // if a listing throws, this line is never reached.
        hl_stickers.setAdapter(stickerAdapter);
    }

}

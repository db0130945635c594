package com.brinovan.videodownloader.browsermanagerlib.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.SortedMap;

/**
 * This is an AsyncTask class to fill in the AdBlock set with all the hosts to consider a elements an Ad element
 */
class HostFromAssetsTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final SortedMap<String, Integer> mAdBlockMap;

    public HostFromAssetsTask(Context context, SortedMap<String, Integer> inAdBlockMap) {
        mContext = context;
        mAdBlockMap = inAdBlockMap;
    }

    /**
     * Puts each line of "hosts.txt" verbatim, untrimmed, as a key into the shared map. The map
     * ignores case, so duplicate lines collapse into one key. On IOException, the lines already
     * read stay in the map. The asset is closed either way.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        try (InputStream inputStream = mContext.getAssets().open("hosts.txt")) {
            final InputStreamReader input = new InputStreamReader(inputStream);
            final BufferedReader reader = new BufferedReader(input);

            String line = reader.readLine();
            while (line != null) {
                mAdBlockMap.put(line, 1);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}

/*
 * Lists the album of the last saved program from the program cache. A tap saves that program as
 * the last played, asks the player to play its index, and closes the screen. The list uses the
 * same album query AndroidPlayer uses to pick the next program, so a position here is the same
 * index there.
 */
package com.quarero.babybedtimestory.ui.player;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarero.babybedtimestory.api.resp.program.OverProgram;
import com.quarero.babybedtimestory.base.download.ProgramCacheHelper;
import com.quarero.babybedtimestory.player.PlayerHelper;
import com.quarero.babybedtimestory.preference.player.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs of the last program's album, by name. A tap plays one and closes the list.
 */
public class ProgramListActivity extends ListActivity {
    private PlayerHelper mPlayerHelper;
    private List<OverProgram> mPrograms;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No callback is passed, because this screen only sends commands.
        mPlayerHelper = new PlayerHelper(this, null);
        mPlayerHelper.bindPlayService();
        mPrograms = ProgramCacheHelper.getInstance().getProgramsByAlbumId(PlayerSettings.getLastProgramInfo().getAlbum_id());
        List<String> names = new ArrayList<>();
        for (OverProgram program : mPrograms) {
            names.add(program.getProgram_name());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick (ListView l, View v, int position, long id) {
        // Saved before playIndex, so PlayerSettings already names the tapped program when the play
        // request is made.
        PlayerSettings.saveLastPlayProgram(mPrograms.get(position));
        mPlayerHelper.playIndex(position);
        finish();
    }

    @Override
    protected void onDestroy () {
        mPlayerHelper.unbindPlayService();
        super.onDestroy();
    }
}

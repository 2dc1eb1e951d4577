/*
 * Plays one background music track at a time through a single MediaPlayer, with the instance made
 * by createSingleton and fetched by getInstance, which throws until createSingleton has run. play
 * frees any current player before it builds a new one from a resource id. The enabled flag gates
 * play and resume, so disable blocks new tracks and restarts but leaves a track that is already
 * playing alone.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.belletra.f3d.debug.Logger;

/**
 * 控制音乐的播放
 * 
 */
public class MusicPlayer
{
    private Context context;
    private MediaPlayer player;
    private static MusicPlayer instance;
    private boolean enabled = true;

    private MusicPlayer(Context context)
    {
        this.context = context;
    }

    public static void createSingleton(Context context)
    {
        // A second call keeps the first instance and ignores the new context.
        if (instance == null)
        {
            instance = new MusicPlayer(context);
        }
    }

    public void release()
    {
        if (player != null)
        {
            Logger.info("switch music");
            if (player.isPlaying())
            {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public void disable()
    {
        enabled = false;
    }

    public void enable()
    {
        enabled = true;
    }

    public static MusicPlayer getInstance()
    {
        if (instance == null)
            throw new RuntimeException("Should call AudioPlayer.createSingleton first!");
        return instance;
    }

    public void pause()
    {
        if (isPlaying())
        {
            player.pause();
        }
    }

    public void play(int id, boolean looping)
    {
        if (!enabled)
            return;
        // The previous track is stopped and freed first, so at most one MediaPlayer is held at a
        // time.
        release();

        player = MediaPlayer.create(context, id);
        // MediaPlayer.create returns null when it cannot prepare the resource; then nothing plays
        // and player stays null.
        if (player != null)
        {
            player.setLooping(looping);
            resume();
        }
    }

    public boolean isPlaying()
    {
        return player != null && player.isPlaying();
    }

    public void resume()
    {
        if (player != null && enabled)
        {
            if (!player.isPlaying())
                player.start();
        }
    }

    public void stop()
    {
        if (isPlaying())
        {
            // Paused at the start rather than stopped, so that resume() can start it again.
            player.pause();
            player.seekTo(0);
        }
    }
}

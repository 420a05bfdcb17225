package ru.velrania.japanesealphabet;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;

import androidx.collection.ArrayMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.velrania.japanesealphabet.classes.SkAudioControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SoundsTest extends AppTest {

    @Test
    public void everyQuestionAndTheWinHaveASoundToOpen() throws IOException {
        List<String> names = new ArrayList<>();
        for (int id : storage().getQuestions()) names.add(storage().getQuestion(id).getFileName());
        names.add("win");

        for (String name : names) {
            // Opened as SkAudioControl opens them for its SoundPool.
            AssetFileDescriptor sound = RuntimeEnvironment.getApplication().getAssets()
                    .openFd("sounds/" + name + ".mp3");
            assertTrue(name, sound.getLength() > 0);
        }
    }

    @Test
    public void aSoundPlaysWithoutSwitchingTheAudioModeToACall() {
        SkAudioControl audio = SkAudioControl.get(RuntimeEnvironment.getApplication());
        // Robolectric's SoundPool loads nothing, so the sound goes in the cache as a load would.
        ArrayMap<String, Integer> sounds = ReflectionHelpers.getField(audio, "mSoundMap");
        sounds.put("a", 1);
        // Sounds play only with a volume, on the music stream or the widget's ring stream.
        audio.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        audio.getAudioManager().setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        audio.play("a");
        assertEquals(AudioManager.MODE_NORMAL, audio.getAudioManager().getMode());
        audio.clearPool();
    }
}

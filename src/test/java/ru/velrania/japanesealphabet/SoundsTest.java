package ru.velrania.japanesealphabet;

import android.content.res.AssetFileDescriptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class SoundsTest extends AppTest {

    @Test
    public void everyQuestionAndTheWinHaveASoundToOpen() throws IOException {
        List<String> names = new ArrayList<>();
        for (int id : storage().getQuestions()) names.add(storage().getQuestion(id).getFileName());
        names.add("win");

        for (String name : names) {
            // Opened as SkAudioControl opens them for its SoundPool, which keeps them open.
            AssetFileDescriptor sound = RuntimeEnvironment.getApplication().getAssets()
                    .openFd("sounds/" + name + ".mp3");
            assertTrue(name, sound.getLength() > 0);
        }
    }
}

/*
 * Callback interface for level choice, alphabet choice, game result and replay or next-game
 * actions, carrying a level number and a success flag where needed.
 */
package ru.velrania.japanesealphabet.classes;

public interface SkFragmentEvents {

    void OnLevelButtonClick(int level);

    void OnHiraganaButtonClick();

    void OnKatakanaButtonClick();

    void OnAlphabetButtonClick();

    void OnGameFinished(int level, boolean success);

    void OnGamePlayNext();

    void OnGameReplay();

}

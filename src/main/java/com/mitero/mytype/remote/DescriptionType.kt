/*
 * Enumerates description categories. Each constant carries two string resource ids, stringResIdMy
 * and stringResIdOther, together with an image name string. DescriptionModel uses these constants
 * as its key.
 */
package com.mitero.mytype.remote

import com.mitero.mytype.R

enum class DescriptionType constructor(
        val stringResIdMy: Int,
        val stringResIdOther: Int,
        val imgName: String) {
    /**
     * Image names do not always follow the constant names: SPORTY uses "sport" and VEGAN uses
     * "others". Images must therefore be looked up through imgName rather than the enum name.
     */
    SOCIAL(R.string.desc_i_social, R.string.desc_other_social, "social"),
    SPORTY(R.string.desc_i_sporty, R.string.desc_other_sporty, "sport"),
    PETS(R.string.desc_i_pets, R.string.desc_other_pets, "pet"),
    COFFEE(R.string.desc_i_coffee, R.string.desc_other_coffee, "coffee"),
    ADULT_ACTIVITIES(R.string.desc_i_adult_activities, R.string.desc_other_adult_activities, "sex"),
    TEA(R.string.desc_i_tea, R.string.desc_other_tea, "tea"),
    BOOKWORM(R.string.desc_i_bookworm, R.string.desc_other_bookworm, "books"),
    NATURE(R.string.desc_i_nature, R.string.desc_other_nature, "nature"),
    MOVIES(R.string.desc_i_movies, R.string.desc_other_movies, "movies"),
    MUSIC(R.string.desc_i_music, R.string.desc_other_music, "music"),
    JUNK_FOOD(R.string.desc_i_junkfood, R.string.desc_other_junkfood, "junkfood"),
    GAMER(R.string.desc_i_gamer, R.string.desc_other_gamer, "games"),
    ALCOHOL(R.string.desc_i_alcohol, R.string.desc_other_alcohol, "alcohol"),
    SMOKE(R.string.desc_i_smoke, R.string.desc_other_smoke, "smoking"),
    VEGAN(R.string.desc_i_vegan, R.string.desc_other_vegan, "others")
}

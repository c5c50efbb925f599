/*
 * A user profile model: plain nullable values arrive through the constructor, while observable
 * state lives in lateinit LiveData fields declared in the body. The init block calls
 * gsonPostProcess, which fills every one of those fields that is still unset, so they can be read
 * right after construction. Age is worked out from birthDate on each read, and nameAndAge joins it
 * with name into one observable string.
 */
package com.mitero.mytype.remote

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.mitero.baseandroidapp.remote.PostProcessable
import com.mitero.baseandroidapp.util.mutableLiveDataOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class User(override val id: String? = null,
                val email: String?=null,
                val admin: Boolean? = null,
                val testUser: Boolean? = null,
                val birthDate: String?=null,
                var introduction: String? = null,
                val notificationsEnabled: Boolean? = null,
                val location: Location? = null,
                val profileImage: Image? = null,
                val enabled: Boolean?=null,
                val hasPassword: Boolean?=null,
                val userType: String?=null,
                val slogan: String?=null,
                var introductionShort: String? = null,
                val introductionFont: String? = null,
                val introductionShortFont: String? = null,
                val currentRelationshipType: String?=null,
                val heightCm: Int? = null,
                val religion: String? = null,
                var wantMale: Boolean? = null,
                var wantFemale: Boolean? = null,
                val wantRelationshipType: String?=null,
                val wantOneNightStand: Boolean? = null,
                val wantAdultActivities: Boolean? = null,
                val smoking: Int? = null,
                val sexualLife: Int? = null,
                val pets: Int? = null,
                val sports: Int? = null,
                val music: Int? = null,
                val reading: Int? = null

        ) : IdHolder, PostProcessable {


    /**
     * Fields declared in the body are outside the data class equals, hashCode and copy, so copy()
     * builds fresh LiveData through init instead of sharing these.
     */
    lateinit var blockedByMe: MutableLiveData<Boolean>

    lateinit var favoritByMe: MutableLiveData<Boolean>

    /**
     * Whole years since birthDate (read by its yyyy-MM-dd start); null without a birth date.
     */
    val age: Int?
        get() = birthDate?.let {
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            // Requires birthDate to hold at least ten characters, with a numeric four-digit year
            // first, or take/toInt/substring throw. The zero-padded MM-dd strings compare
            // correctly as text: a birth year 20 back whose month-day sorts after today's gives 20
            // − 1 = 19.
            today.take(4).toInt() - it.take(4).toInt() - if (today.substring(5, 10) < it.substring(5, 10)) 1 else 0
        }

    lateinit var name: MutableLiveData<String>

    lateinit var introductionBackgroundColor: MutableLiveData<String>
    lateinit var introductionShortBackgroundColor: MutableLiveData<String>
    lateinit var wantAgeMin: MutableLiveData<Int>
    lateinit var wantAgeMax: MutableLiveData<Int>
    lateinit var preferences: MutableLiveData<MutableList<DescriptionModel>>
    lateinit var preferencesWanted: MutableLiveData<MutableList<DescriptionModel>>
    lateinit var disabledNotificationTypes: MutableLiveData<List<NotificationType>>
    lateinit var images: MutableLiveData<List<Image>>
    lateinit var premium:MutableLiveData<Boolean>

    /**
     * Marks the lazy delegate's backing field transient, so field-based serializers such as Gson
     * skip it.
     */
    @delegate:Transient
    val nameAndAge by lazy {
        // Built on first access, when name is already set by init; age is recomputed on each name
        // emission, and postValue delivers the result asynchronously.
        MediatorLiveData<String>()
                .apply {
                    addSource(name) {
                        postValue(if (age == null) name.value else "${name.value}, $age")
                    }
                }

    }


    // Gives every live data field that is still unset its default value.
    override fun gsonPostProcess() {
        // Keeping an already initialized instance means a repeat call does not replace LiveData
        // that observers are attached to.
        name = if (::name.isInitialized) name else
            MutableLiveData()
        introductionBackgroundColor = if (::introductionBackgroundColor.isInitialized) introductionBackgroundColor else
            MutableLiveData()
        introductionShortBackgroundColor = if (::introductionShortBackgroundColor.isInitialized) introductionShortBackgroundColor else
            MutableLiveData()
        blockedByMe = if (::blockedByMe.isInitialized) blockedByMe else
            mutableLiveDataOf(false)
        favoritByMe = if (::favoritByMe.isInitialized) favoritByMe else
            mutableLiveDataOf(false)
        // Unless set earlier, the wanted age range starts at 18 to 99.
        wantAgeMin = if (::wantAgeMin.isInitialized) wantAgeMin else
            mutableLiveDataOf(18)
        wantAgeMax = if (::wantAgeMax.isInitialized) wantAgeMax else
            mutableLiveDataOf(99)
        preferences = if (::preferences.isInitialized) preferences else
            mutableLiveDataOf(mutableListOf())
        preferencesWanted = if (::preferencesWanted.isInitialized) preferencesWanted else
            mutableLiveDataOf(mutableListOf())
        disabledNotificationTypes = if (::disabledNotificationTypes.isInitialized) disabledNotificationTypes else
            mutableLiveDataOf(mutableListOf())
        images = if ( ::images.isInitialized) images else
            mutableLiveDataOf(mutableListOf())
        premium = if (::premium.isInitialized) premium else
            mutableLiveDataOf(false)
    }

    init {
        // Lateinit fields have no initializers of their own, so this call is what makes all of
        // them readable before any other code touches the object.
        gsonPostProcess()
    }





}

package com.kakao.sdk.user.model

/**
 * Stand-in for the Kakao SDK's user model, as UserApiClient.me hands it back: the id and the
 * Kakao account's profile with its image address (the parts the app reads).
 */
class User(val id: Long?, val kakaoAccount: Account?)

class Account(val profile: Profile?)

class Profile(val profileImageUrl: String?)

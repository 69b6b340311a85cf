package com.kakao.sdk.user.model

/**
 * Stand-in for the Kakao SDK's user model, as UserApiClient.me hands it back: the id and the
 * Kakao account (e-mail and profile with nickname and image address).
 */
class User(val id: Long?, val kakaoAccount: Account?)

class Account(val email: String?, val profile: Profile?)

class Profile(val nickname: String?, val profileImageUrl: String?)

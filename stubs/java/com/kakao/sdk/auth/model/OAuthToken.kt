package com.kakao.sdk.auth.model

/**
 * Stand-in for the Kakao SDK's login token: the access token of the account that
 * UserApiClient's login hands back.
 */
class OAuthToken(val accessToken: String)

package com.kakao.sdk.auth.model

/**
 * Stand-in for the Kakao SDK's login token, as UserApiClient's login hands it back. The callers
 * only check that a login gave one, so it carries nothing.
 */
class OAuthToken

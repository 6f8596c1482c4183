// Stand-in for the HeyTap OpenID SDK's obfuscated type com.heytap.openid.sdk.m_f: m_b only names it
// as the value type of its map.
package com.heytap.openid.sdk;

public class m_f {
}

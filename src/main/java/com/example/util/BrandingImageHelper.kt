package com.example.util

import android.content.Context
import com.example.data.LocalImageResolver

object BrandingImageHelper {

    /**
     * Resolves a refreshed and valid image source (URL or cached URI or local drawable ID) for branding images
     * (Logos and Signatures) with a permanent fallback chain.
     *
     * Priority:
     * 1. Checks for a local logo resource name (`logoName`) in the offline cache.
     * 2. Checks for a valid `imageUrl` in the offline cache.
     * 3. For http(s) URLs, returns the direct-rewritten Google Drive image URL (for Coil to download).
     * 4. For file:// or content:// URIs, returns the URI unchanged.
     * 5. Otherwise resolves the local logo drawable by `logoName`, or the default sindh logo drawable.
     *
     * @param context The application or activity context.
     * @param imageUrl The explicitly configured branding image URL (can be null or "Logo.png" equivalent string name).
     * @param logoName The explicitly configured logo filename used to resolve local drawable resource IDs.
     * @return An object compatible with Coil/Intent/TextView (String URL, Uri, Int drawable ID).
     */
    fun resolveBrandingImage(context: Context, imageUrl: String?, logoName: String?): Any? {
        // Null and whitespace-only values both become empty strings.
        val cleanUrl = imageUrl?.trim().orEmpty()
        val cleanName = logoName?.trim().orEmpty()

        // 1. Check if we have it cached under the filename
        if (cleanName.isNotBlank()) {
            // The name cache is checked before the URL cache, so a cached logo under this name
            // wins even if the URL has changed.
            val cachedByName = PersistentImageCache.getCachedImageUri(context, "logos", cleanName)
            if (cachedByName != null) {
                return cachedByName
            }
        }

        // 2. Check if we have it cached under the exact URL
        if (cleanUrl.isNotBlank()) {
            val cachedByUrl = PersistentImageCache.getCachedImageUri(context, "logos", cleanUrl)
            if (cachedByUrl != null) {
                return cachedByUrl
            }
        }

        // 3. Direct return of remote URL (runtime Coil will display instantly)
        if (cleanUrl.startsWith("http://", ignoreCase = true) || cleanUrl.startsWith("https://", ignoreCase = true)) {
            return LinkUtils.getDirectGoogleDriveImageUrl(cleanUrl)
        }

        // 4. Handle case where imageUrl contains local file URI path
        if (cleanUrl.startsWith("file://", ignoreCase = true) || cleanUrl.startsWith("content://", ignoreCase = true)) {
            // The URI is returned as a String, not a Uri.
            return cleanUrl 
        }

        // 5. Standard local resource mapping fallback (consistent with app format)
        // If logoName is provided, it should match a drawable asset. Otherwise, fallback to default logo "sindh_logo".
        if (cleanName.isNotBlank()) {
            return LocalImageResolver.resolveLogoImage(context, cleanName)
        }

        // Default Sindh logo fallback
        return LocalImageResolver.resolveLogoImage(context, "sindh_logo")
    }
}

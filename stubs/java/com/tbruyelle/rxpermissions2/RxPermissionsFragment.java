/*
 * Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions2, not served by any registry): a
 * view-less fragment that asks Android for permissions and hands each answer to its subject.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    static final int REQUEST_CODE = 42;

    private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

    /**
     * The subjects that will answer for the permissions, in order. Those not already being asked
     * for are asked for together.
     */
    List<PublishSubject<Permission>> request(List<String> permissions) {
        List<PublishSubject<Permission>> subjects = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            PublishSubject<Permission> subject = pending.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                pending.put(permission, subject);
                toAsk.add(permission);
            }
            subjects.add(subject);
        }
        if (!toAsk.isEmpty()) {
            requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
        }
        return subjects;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = pending.remove(permissions[i]);
            if (subject != null) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted));
                subject.onComplete();
            }
        }
    }
}

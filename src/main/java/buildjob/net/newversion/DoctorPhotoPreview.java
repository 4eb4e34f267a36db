package buildjob.net.newversion;

/**
 * Viewer for a post's photos (type 0: web addresses, nothing removed): the same screen as
 * PhotoPreview.
 */
public class DoctorPhotoPreview extends PhotoPreview {
}

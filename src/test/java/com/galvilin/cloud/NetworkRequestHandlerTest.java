/*
 * Sends photo, comment and friend requests through the app's broadcasts to the cloud store and
 * checks the replies. It covers a published photo that a second user contracts, requests naming
 * ids that do not exist, and a deleted photo. CloudFixture.logIn switches the current user between
 * steps. A failed request shows up as a missing extra in its reply, which is why the checks use
 * assertNull.
 */
package com.galvilin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.galvilin.bean.Comment;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.StickerImage;
import com.galvilin.bean.StickerText;
import com.galvilin.bean.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the photo jobs rest on that the screens' tests don't reach, through the app's own
 * requests on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestHandlerTest {

	/**
	 * Key for image lists: ArrayList's class name followed by ImageValue's, with no separator.
	 */
	private static final String IMAGES = ArrayList.class.getName() + ImageValue.class.getName();

	/**
	 * Gives null when the reply holds no ImageValue, which is how a deleted photo shows up.
	 */
	private static ImageValue details(String photoId) {
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DETAILS");
		intent.putExtra("image_id", photoId);
		return CloudFixture.send(intent).getParcelableExtra(ImageValue.class.getName());
	}

	/**
	 * The image has no path, so storePhoto makes its picture files.
	 */
	private static String publish(String text) throws Exception {
		PublicImage image = new PublicImage();
		image.setContent(text);
		return CloudFixture.storePhoto(image);
	}

	@Test
	public void storedPhotoComesBackAsTheImageValueItWasMadeOf() throws Exception {
		String alice = CloudFixture.createUser("13800000001", "secret", "Alice");
		CloudFixture.createUser("13800000002", "secret", "Bob");
		CloudFixture.logIn("13800000001", "secret");
		// The first catalogue sticker; its id and url are later compared with what the contract
		// stored.
		Sticker catalogueSticker = CloudFixture.send(new Intent("com.galvilin.INTENT_NETWORK_STICKER_LIST"))
				.<Sticker>getParcelableArrayListExtra(ArrayList.class.getName() + Sticker.class.getName()).get(0);

		PublicImage image = new PublicImage();
		image.setContent("first");
		StickerText tag = new StickerText();
		tag.setText("tag");
		tag.setOriginX(5);
		tag.setOriginY(6);
		tag.setImageViewWidth(100);
		tag.setImageViewHeight(200);
		// Alice's tag at origin 5,6 in a 100x200 view; it is checked on the second photo, because
		// the contract replaces the first photo's tags.
		image.getStickerTextList().add(tag);
		String photoId = CloudFixture.storePhoto(image);

		// Bob sticks a mirrored sticker of the catalogue on it, from 0.01 degree of latitude north.
		CloudFixture.logIn("13800000002", "secret");
		LocationInfo location = new LocationInfo();
		// Bob stands 0.01 degree of latitude north of the default position; at about 111.2 km per
		// degree that is about 1112 metres, the distance asserted below with a tolerance of 1.
		location.latitude = UserPreferences.defaultLatitude + 0.01;
		location.longitude = UserPreferences.defaultLongitude;
		UserPreferences.saveLocation(location);
		StickerImage sticker = new StickerImage();
		sticker.setImageId(catalogueSticker.getImageId());
		sticker.setAngle(30);
		sticker.setCenterX(10);
		sticker.setCenterY(20);
		sticker.setWidth(40);
		sticker.setHeight(50);
		sticker.setImageViewWidth(100);
		sticker.setImageViewHeight(200);
		// The mirror flag and the other values set here are each expected back unchanged in the
		// photo's sticker list.
		sticker.setIsMirror(1);
		PublicImage contract = new PublicImage();
		contract.setPhotoId(photoId);
		contract.setEditedImagePath(CloudFixture.pictureFile("stuck.png"));
		contract.getStickerImageList().add(sticker);
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT");
		intent.putExtra(PublicImage.class.getName(), contract);
		// The contract's reply carries the new edited image url under "result"; the details must
		// show the same url as the photo's edited image.
		String editedUrl = CloudFixture.send(intent).getStringExtra("result");

		ImageValue value = details(photoId);
		assertEquals("first", value.getContent());
		assertEquals(alice, value.getUserBaseInfo().getUserid());
		assertEquals("Alice", value.getUserBaseInfo().getNickname());
		assertEquals(editedUrl, value.getEditedImage());
		// The original stays a file: url while the edited image takes the contract's url.
		assertTrue(value.getOriginalImage().startsWith("file:"));
		assertEquals(0, value.getOnlyFriendSticker());
		assertEquals(1, value.getContractList().size());
		assertEquals("Bob", value.getContractList().get(0).getNickname());
		// The contract gives the photo the contractor's stickers and tags.
		assertEquals(0, value.getStickerTextList().size());
		StickerImage stored = value.getStickerImageList().get(0);
		assertEquals(catalogueSticker.getImageId(), stored.getImageId());
		assertEquals(catalogueSticker.getUrl(), stored.getUrl());
		assertEquals(30, stored.getAngle(), 0);
		assertEquals(20, stored.getCenterY(), 0);
		assertEquals(50, stored.getHeight(), 0);
		assertEquals(200, stored.getImageViewHeight(), 0);
		assertEquals(1, stored.getIsMirror());
		assertEquals(1112, value.getDistance(), 1);
		// The contract's own attributes keep the photo's original file.
		AVObject contractAttributes = new AVQuery<AVObject>("ContractPhotoAttributes").find().get(0);
		assertEquals(value.getOriginalImage(), contractAttributes.getAVFile("photoFile").getUrl());

		// Alice's own tag came back before the contract replaced it.
		CloudFixture.logIn("13800000001", "secret");
		// The same image object is stored again; storePhoto set its paths on the first call, so no
		// new files are made, and the tag still on it comes back on a photo without a contract.
		String second = CloudFixture.storePhoto(image);
		StickerText storedTag = details(second).getStickerTextList().get(0);
		assertEquals("tag", storedTag.getText());
		assertEquals(6, storedTag.getOriginY(), 0);
		assertEquals(200, storedTag.getImageViewHeight(), 0);
		assertEquals(0, details(second).getContractList().size());
	}

	@Test
	public void requestsOnAPhotoOrUserNoLongerThereAreAnsweredAsFailures() throws Exception {
		CloudFixture.createUser("13800000001", "secret", "Alice");
		CloudFixture.logIn("13800000001", "secret");
		Intent comments = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENTS");
		comments.putExtra("image_id", "gone");
		// The id "gone" matches no photo, so the comment list extra is absent.
		assertNull(CloudFixture.send(comments).getParcelableArrayListExtra(ArrayList.class.getName() + Comment.class.getName()));
		PublicImage contract = new PublicImage();
		contract.setPhotoId("gone");
		contract.setEditedImagePath(CloudFixture.pictureFile("stuck.png"));
		Intent stick = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT");
		stick.putExtra(PublicImage.class.getName(), contract);
		assertNull(CloudFixture.send(stick).getStringExtra("result"));
		ConversationMessage request = new ConversationMessage();
		request.setUserid("gone");
		Intent add = new Intent("com.galvilin.INTENT_NETWORK_ADD_FRIEND");
		add.putExtra(ConversationMessage.class.getName(), request);
		// A friend request to an unknown user also gives no ConversationMessage in the reply.
		assertNull(CloudFixture.send(add).getParcelableExtra(ConversationMessage.class.getName()));
	}

	@Test
	public void deletedPhotoLeavesItsDetailsTheUsersPhotosAndTheirCount() throws Exception {
		String alice = CloudFixture.createUser("13800000001", "secret", "Alice");
		CloudFixture.logIn("13800000001", "secret");
		String old = publish("old");
		String kept = publish("kept");
		Intent delete = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DELETE");
		delete.putExtra("image_id", old);
		// A false default makes a missing "result" count as a failed delete.
		assertTrue(CloudFixture.send(delete).getBooleanExtra("result", false));

		assertNull(details(old));
		Intent photos = new Intent("com.galvilin.INTENT_NETWORK_USER_PHOTO");
		photos.putExtra("user_id", alice);
		List<ImageValue> page = CloudFixture.send(photos).getParcelableArrayListExtra(IMAGES);
		assertEquals(1, page.size());
		assertEquals(kept, page.get(0).getId());
		Intent count = new Intent("com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT");
		count.putExtra("user_id", alice);
		// The default of -1 tells a missing count from a real one; after the delete the count is
		// 1.
		assertEquals(1, CloudFixture.send(count).getIntExtra(Integer.class.getName(), -1));
	}
}

/*
 * Reads an OgreXML skeleton file with a StAX event reader, builds named joints, links them into a
 * hierarchy and collects named animation sequences made of per-bone keyframe tracks. process
 * handles the top level and hands each section to a method that reads events up to that section's
 * own end tag, so the caller never sees that tag. Each start element is pushed and each end
 * element popped on the inherited stack. Bones must come before the hierarchy and the animations,
 * because both look joints up by name. currentAnimation and currentJoint carry the object being
 * built from processAnimation and processTrack down to the keyframe readers.
 */
package sage.model.loader.ogreXML;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import sage.animation.AnimationKeyFrame;
import sage.animation.AnimationSequence;
import sage.animation.Joint;
import sage.model.loader.SAGEXMLParser;
import sage.model.loader.XMLParserException;
import sage.scene.Group;
import sage.scene.Model3DTriMesh;
import sage.scene.SceneNode;

/**
 * Parser for OgreXML animations.
 */
public class OgreXMLAnimationParser extends SAGEXMLParser {

  /**
   * Joints keyed by bone name, filled by processBone and read by the hierarchy and track steps; a
   * later bone with the same name replaces the earlier one.
   */
  private TreeMap<String, Joint> joints = new TreeMap<String, Joint>();

  /**
   * Finished sequences keyed by animation name; process returns this map itself.
   */
  private TreeMap<String, AnimationSequence> animations =
      new TreeMap<String, AnimationSequence>();

  /**
   * Sequence being read, set by processAnimation and cleared at its closing tag; processTrack adds
   * each track to it.
   */
  private AnimationSequence currentAnimation = null;
  /**
   * Joint of the track being read; processKeyFrame builds every keyframe for it, so it must be set
   * before a keyframes element is read.
   */
  private Joint currentJoint = null;
  private String currentTrackID = null;
  /**
   * Group whose children all receive the finished joint list when the bone hierarchy closes.
   */
  private Group root;
  private String animationDataFile;
  /**
   * Lower-cased names of unsupported elements already warned about; it is static, so it is shared
   * by every parser instance and each name is warned about once for the whole run.
   */
  private static ArrayList<String> unsupportedXMLElements =
      new ArrayList<String>();

  /**
   * Constructs an object.
   * 
   * @param root
   *          the Group containing animated Model3Ds used for associating bone
   *          joints with these.
   */
  OgreXMLAnimationParser(Group root) {
    this.root = root;
  }

  /**
   * Reads an file and loads all animations contained in this file.
   * 
   * @param animationDataFile
   *          the filename of the input file
   * @return a TreeMap containing all loaded AnimationSequences
   */
  public TreeMap<String, AnimationSequence> process(String animationDataFile)
      throws Exception {
    this.animationDataFile = animationDataFile;

    XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    // With external entities off, the reader does not pull entity content from outside the file.
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    XMLEventReader reader = null;
    try (InputStream in = new FileInputStream(animationDataFile)) {
      reader = inputFactory.createXMLEventReader(in);

      boolean finished = false;
      while (!finished && reader.hasNext()) {
        XMLEvent event = reader.nextEvent();

        // Known sections are dispatched; skeleton is only the wrapper and needs no work here.
        if (event.isStartElement()) {
          StartElement element = event.asStartElement();
          push(element);
          if (this.getElementName(event).equalsIgnoreCase("bones"))
            this.processBones(reader, element);
          else if (this.getElementName(event).equalsIgnoreCase("bonehierarchy"))
            this.processBoneHierarchy(reader, element);
          else if (this.getElementName(event).equalsIgnoreCase("animations"))
            this.processAnimations(reader, element);
          else if (this.getElementName(event).equalsIgnoreCase("skeleton"))
            ;
          else
            throw new XMLParserException("Error: Unexpected start element ", event);
        } else if (event.isEndElement()) {
          // The section methods consume their own end tags, so the only end tag expected here is
          // the closing skeleton with the stack empty; any other end tag is rejected.
          pop(event);
          if (this.getElementName(event).equalsIgnoreCase("skeleton")
              && stack.isEmpty()) {
            finished = true;
          } else
            throw new XMLParserException("Error: Unexpected end of file in '" + animationDataFile
                + "': ", event);
        }
      }
    } finally {
      // The reader is closed here, while try-with-resources closes the underlying stream.
      if (reader != null)
        reader.close();
    }

    // If the input ends before the closing skeleton tag, the loop just stops and whatever was read
    // so far is returned.
    return animations;
  }

  /**
   * Reads bone elements until the closing bones tag; processBone consumes each bone through its
   * own end tag, and any other start element aborts parsing.
   */
  private void processBones(XMLEventReader reader, StartElement currentElement)
      throws Exception {
    StartElement element = null;

    boolean finished = false;
    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("bone")) {
          this.processBone(reader, element);
        } else
          throw new XMLParserException("Error: Unexpected start element ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("bones")) {
          finished = true;
        }
      }
    }
  }

  /**
   * Builds one Joint from the bone's id and name attributes and its position, rotation and axis
   * children, and stores it by name only at the closing bone tag.
   */
  private void processBone(XMLEventReader reader, StartElement currentElement)
      throws Exception {

    boolean finished = false;
    int ID = this.getAttributeValueAsInteger(currentElement, "id");
    String name = this.getAttributeValue(currentElement, "name");
    Joint joint = new Joint(name, ID);

    float angle = 0.0f;

    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        StartElement element = event.asStartElement();

        push(element);
        if (this.getElementName(event).equalsIgnoreCase("position")) {
          float tx = this.getAttributeValueAsFloat(element, "x");
          float ty = this.getAttributeValueAsFloat(element, "y");
          float tz = this.getAttributeValueAsFloat(element, "z");
          joint.setInitialTranslation(tx, ty, tz);
        } else if (this.getElementName(event).equalsIgnoreCase("rotation")) {
          // The file gives the angle in radians and it is kept in degrees; it is only stored here,
          // because the rotation is applied when the axis arrives, so an axis read before any
          // rotation uses an angle of 0.
          angle = (float) Math.toDegrees(this.getAttributeValueAsFloat(element,
              "angle"));
        } else if (this.getElementName(event).equalsIgnoreCase("axis")) {
          float rx = this.getAttributeValueAsFloat(element, "x");
          float ry = this.getAttributeValueAsFloat(element, "y");
          float rz = this.getAttributeValueAsFloat(element, "z");

          // A zero axis has no direction, so it is replaced by the x axis: [0,0,0] becomes
          // [1,0,0].
          if (rx == 0 && ry == 0 && rz == 0) {
            if (isVerbose())
              System.err.println("Warning: Skeleton file contains illegal bone rotation axis [0,0,0]; assuming axis [1,0,0]");
            rx = 1;
          }

          joint.setInitialRotation(angle, rx, ry, rz);
        } else
          throw new XMLParserException("Error: unexpected start element ", event);

      } else if (event.isEndElement()) {
        pop(event);
        // End tags of position, rotation and axis only pop the stack.
        if (getElementName(event).equalsIgnoreCase("bone")) {
          joints.put(name, joint);
          finished = true;
        }
      }
    }
  }

  /**
   * Links joints by name from boneparent elements, then at the closing tag orders them,
   * initialises the skeleton and hands the same joint list to every model under root.
   */
  private void processBoneHierarchy(XMLEventReader reader,
      StartElement currentElement) throws Exception {
    StartElement element = null;

    boolean finished = false;
    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("boneparent")) {
          // Get the child bone name and get its parent's name
          String boneIdentifierString = this.getAttributeValue(element, "bone");
          String parentIdentifierString =
              this.getAttributeValue(element, "parent");

          // Get the parent joint
          Joint parent = joints.get(parentIdentifierString);
          // The parent must already be in joints, which needs the bones section read first.
          if (parent == null)
            throw new XMLParserException("Error: Parent joint does not exist.",
                element);
          parent.addChild(joints.get(boneIdentifierString));
        } else
          throw new XMLParserException("Error: Unexpected start element ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("bonehierarchy")) {
          // Create an array with all joints

          ArrayList<Joint> jointArray = mapToArray(joints);

          // Initialize the skeleton
          Joint.initialize(jointArray);

          // Apply the skeleton to each Model3D found in the ModelGroup
          Iterator<SceneNode> iterator = root.getChildren();
          while (iterator.hasNext()) {
            // The cast requires every child of root to be a Model3DTriMesh; any other node type
            // throws ClassCastException.
            Model3DTriMesh child = (Model3DTriMesh) iterator.next();

            child.setJoints(jointArray);
          }

          finished = true;
        }
      }
    }
  }

  /**
   * Lists every joint of the map, each parent before its children (roots first, then their
   * children level by level), as Joint.initialize needs.
   */
  private ArrayList<Joint> mapToArray(TreeMap<String, Joint> joints) {
    ArrayList<Joint> jointArray = new ArrayList<Joint>();
    // Roots enter in the TreeMap's name order.
    for (Joint joint : joints.values())
      if (!joint.hasParentJoint())
        jointArray.add(joint);
    // The size is re-read on each pass, so children appended inside the loop are visited too,
    // giving a breadth-first walk. For example, root A whose children iterate as B then C, with D
    // under B, yields [A, B, C, D].
    for (int i = 0; i < jointArray.size(); i++) {
      Iterator<Joint> children = jointArray.get(i).getChildren();
      while (children.hasNext())
        jointArray.add(children.next());
    }
    return jointArray;
  }

  /**
   * Reads animation elements until the closing animations tag; processAnimation consumes each one
   * through its own end tag.
   */
  private void processAnimations(XMLEventReader reader,
      StartElement currentElement) throws Exception {
    StartElement element = null;

    boolean finished = false;
    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("animation"))
          this.processAnimation(reader, element);
        else
          throw new XMLParserException("Error: Unexpected start element ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("animations"))
          finished = true;
      }
    }
  }

  /**
   * Reads the name and length attributes, keeps the new sequence in currentAnimation for
   * processTrack to fill, and stores it by name at the closing tag; a repeated name replaces the
   * earlier sequence.
   */
  private void processAnimation(XMLEventReader reader,
      StartElement currentElement) throws Exception {
    StartElement element = null;

    boolean finished = false;

    String name = this.getAttributeValue(currentElement, "name");
    float length = this.getAttributeValueAsFloat(currentElement, "length");
    currentAnimation = new AnimationSequence(name, length);

    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("tracks"))
          this.processTracks(reader, element);
        else
          throw new XMLParserException("Error: Unexpected start element in "
              + this.animationDataFile + "' : ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("animation")) {
          animations.put(name, currentAnimation);
          currentAnimation = null;
          finished = true;
        }
      }
    }

  }

  /**
   * Reads track elements until the closing tracks tag, handing each one to processTrack.
   */
  private void processTracks(XMLEventReader reader, StartElement currentElement)
      throws Exception {
    StartElement element = null;

    boolean finished = false;
    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("track"))
          this.processTrack(reader, element);
        else
          throw new XMLParserException("Error: Unexpected start element in '"
              + this.animationDataFile + "' : ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("tracks"))
          finished = true;
      }
    }
  }

  /**
   * Resolves the track's bone name to a joint, reads its keyframes and adds the resulting set to
   * currentAnimation under the bone name.
   */
  private void processTrack(XMLEventReader reader, StartElement currentElement)
      throws Exception {
    TreeSet<AnimationKeyFrame> track = null;
    StartElement element = null;

    boolean finished = false;

    // Name of the bone animated by this track
    currentTrackID = this.getAttributeValue(currentElement, "bone");

    // Get the joint with this ID
    currentJoint = joints.get(currentTrackID);

    // A track may only name a bone already read from the bones section.
    if (currentJoint == null)
      throw new XMLParserException("Error: invalid bone ID for Animation Track in '"
          + animationDataFile + "' : ", currentElement);

    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("keyframes"))
          track = this.processKeyFrames(reader, element);
        else
          throw new XMLParserException("Error: Unexpected start element in '"
              + animationDataFile + "' : ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("track")) {

          // In case the animation does not contain any keyframes set the joint
          // as has being animated (to an identity matrix).
          if (track == null || track.size() == 0) {
            track = new TreeSet<>();
            AnimationKeyFrame keyframe = new AnimationKeyFrame(currentJoint, 0);
            track.add(keyframe);

            if (isVerbose())
              System.err.println("Warning: expecting animation tracks, but found none for bone '"
                  + currentTrackID + "'," + " XML input element '" + event
                  + "'" + " in file '" + this.animationDataFile + "'");
          }

          // Add the keyframe track
          currentAnimation.addAnimationKeyFrames(currentTrackID, track);

          // Reset local variables that are going to be used for the next track
          // (bone animation)
          currentTrackID = null;
          // Cleared so that no keyframe outside a track picks up this joint.
          currentJoint = null;

          finished = true;
        }
      }
    }
  }

  /**
   * Collects one track's keyframe elements into a TreeSet, which keeps them in AnimationKeyFrame's
   * own order.
   */
  private TreeSet<AnimationKeyFrame> processKeyFrames(XMLEventReader reader,
      StartElement currentElement) throws Exception {
    TreeSet<AnimationKeyFrame> keyframes = new TreeSet<>();
    StartElement element = null;

    boolean finished = false;
    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        if (getElementName(event).equalsIgnoreCase("keyframe")) {
          AnimationKeyFrame keyframe = processKeyFrame(reader, element);

          // Skip duplicates
          if (!keyframes.contains(keyframe)) {
            // A keyframe counts as a duplicate when it compares equal to one already in the set,
            // and the first one read is kept.
            keyframes.add(keyframe);
          }
        } else
          throw new XMLParserException("Error: Unexpected start element in '"
              + animationDataFile + "' : ", event);
      } else if (event.isEndElement()) {
        pop(event);
        if (getElementName(event).equalsIgnoreCase("keyframes"))
          finished = true;
      }
    }

    return keyframes;
  }

  /**
   * Reads an keyframe object
   * 
   * @param reader
   *          the XMLEventReader used to parse the input file
   * @param currentElement
   *          the XML element to be parsed (use to avoid an extra parsing
   *          iteration)
   * @return the KeyFrame created
   * @throws Exception
   *           if the keyframe cannot be parsed
   */
  private AnimationKeyFrame processKeyFrame(XMLEventReader reader,
      StartElement currentElement) throws Exception {
    StartElement element = null;

    boolean finished = false;

    // Time index of this keyframe
    float time = this.getAttributeValueAsFloat(currentElement, "time");

    // Create a new AnimationKeyframe object
    AnimationKeyFrame keyframe = new AnimationKeyFrame(currentJoint, time);

    // The angle starts at 0, so an axis with no preceding rotate element rotates by 0 degrees.
    float tx = 0.0f, ty = 0.0f, tz = 0.0f;
    float angle = 0.0f, axis_x = 0.0f, axis_y = 0.0f, axis_z = 0.0f;

    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);

        if (getElementName(event).equalsIgnoreCase("translate")) {
          tx = this.getAttributeValueAsFloat(element, "x");
          ty = this.getAttributeValueAsFloat(element, "y");
          tz = this.getAttributeValueAsFloat(element, "z");

          // The translation is applied as soon as the element is read.
          keyframe.translate(tx, ty, tz);
        } else if (getElementName(event).equalsIgnoreCase("rotate")) {
          // Converted from radians to degrees, as for bones, and held until the axis arrives.
          angle =
              (float) Math.toDegrees(this.getAttributeValueAsFloat(element,
                  "angle"));
        } else if (getElementName(event).equalsIgnoreCase("axis")) {
          // ('axis' must come after 'rotate', since the rotation uses the
          // angle read from the preceding 'rotate' element)
          axis_x = this.getAttributeValueAsFloat(element, "x");
          axis_y = this.getAttributeValueAsFloat(element, "y");
          axis_z = this.getAttributeValueAsFloat(element, "z");

          // A zero axis is replaced by the x axis, as in processBone.
          if (axis_x == 0 && axis_y == 0 && axis_z == 0) {
            if (isVerbose())
              System.err.println("Warning: Skeleton file contains illegal keyframe rotation axis [0,0,0]; assuming axis [1,0,0]");
            axis_x = 1;
          }

          keyframe.rotate(angle, axis_x, axis_y, axis_z);
        } else if (getElementName(event).equalsIgnoreCase("scale")) {
          // Scale elements, and anything nested inside them, are read past without being applied.
          this.processUnsupportedXMLElement(reader, element);
        } else
          throw new XMLParserException("Error: Unexpected start element in '"
              + animationDataFile + "' : ", event);
      } else if (event.isEndElement()) {
        pop(event);
        // If the input ends before the closing keyframe tag, the partly built keyframe is still
        // returned.
        if (getElementName(event).equalsIgnoreCase("keyframe"))
          finished = true;
      }
    }

    return keyframe;
  }

  /**
   * Reads past an element that the caller has already pushed, up to its matching end tag, warning
   * once per element name.
   */
  private void processUnsupportedXMLElement(XMLEventReader reader,
      StartElement currentElement) throws Exception {

    if (!unsupportedXMLElements.contains(getElementName(currentElement).toLowerCase())) {
      if (isVerbose())
        System.err.println("Warning: found occurence(s) of unsupported XML start element in '"
            + animationDataFile + "': " + currentElement);

      // Remember this element so the warning is printed only once
      unsupportedXMLElements.add(getElementName(currentElement).toLowerCase());
    }

    StartElement element = null;

    boolean finished = false;
    while (!finished && reader.hasNext()) {
      XMLEvent event = reader.nextEvent();

      if (event.isStartElement()) {
        element = event.asStartElement();

        push(element);
        // Each nested element recurses and its call consumes its own end tag, so the end tag
        // matched below belongs to this element even when a child has the same name. For an empty
        // scale element, the first event read is its own end tag, which ends the loop at once.
        this.processUnsupportedXMLElement(reader, event.asStartElement());
      } else if (event.isEndElement()) {
        pop(event);

        if (this.getElementName(currentElement).equalsIgnoreCase(this.getElementName(event)))
          finished = true;
      }
    }
  }

}
